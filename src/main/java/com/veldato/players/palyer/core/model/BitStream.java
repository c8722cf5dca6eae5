/*
 * Describes one selectable bit stream by a numeric ID and a display name. The nested BitStreamType
 * enum fixes the four known levels with IDs 0 to 3 and their Chinese display names. The BitStream
 * fields are not tied to the enum, so a caller can store any ID and name pair.
 */
package com.veldato.players.palyer.core.model;

public class BitStream {
    public enum BitStreamType {
        FLUENT(0, "流畅"),
        STANDARD(1, "标清"),
        HIGH(2, "高清"),
        BLU_RAY(3, "蓝光");

        /**
         * The ID is the lookup key used by getBitStreamNameById, and the four constants use
         * distinct IDs 0, 1, 2 and 3.
         */
        private final int bitStreamId;
        private final String bitStreamName;

        BitStreamType(int bitStreamId, String bitStreamName) {
            this.bitStreamId = bitStreamId;
            this.bitStreamName = bitStreamName;
        }

        public int getBitStreamId() {
            return bitStreamId;
        }

        public String getBitStreamName() {
            return bitStreamName;
        }

        /**
         * Performs a linear scan over values() and returns the first name whose ID matches. For
         * example, 2 returns the name of HIGH, while an ID outside 0 to 3, such as 5 or -1,
         * returns null, so callers must null-check the result.
         */
        public static String getBitStreamNameById(int targetId) {
            for (BitStreamType bitStreamType : BitStreamType.values()) {
                if (bitStreamType.getBitStreamId() == targetId) {
                    return bitStreamType.getBitStreamName();
                }
            }
            return null;
        }
    }

    /**
     * Defaults to 0 before setBitStreamId is called, which is also the ID of FLUENT. An unset
     * stream therefore cannot be told apart from the fluent level by its ID alone.
     */
    private int bitStreamId;// 码流id
    private String bitStreamName;// 码流 名称

    public int getBitStreamId() {
        return bitStreamId;
    }

    public String getBitStreamName() {
        return bitStreamName;
    }

    public void setBitStreamId(int bitStreamId) {
        this.bitStreamId = bitStreamId;
    }

    public void setBitStreamName(String bitStreamName) {
        this.bitStreamName = bitStreamName;
    }

    @Override
    public String toString() {
        // The output is labelled BitStreamType and shows both the ID and the name, each wrapped in
        // single quotes.
        return "BitStreamType{" +
                "bitStreamId='" + bitStreamId + '\'' +
                ", bitStreamName='" + bitStreamName + '\'' +
                '}';
    }
}
