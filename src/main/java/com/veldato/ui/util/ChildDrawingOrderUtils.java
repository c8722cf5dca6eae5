/*
 * Maps a drawing position to the child index drawn there, so that b is painted last and a just
 * before it. The children they displace take over the freed positions. It keeps no state and suits
 * a container's getChildDrawingOrder.
 */
package com.veldato.ui.util;

public final class ChildDrawingOrderUtils {
    private ChildDrawingOrderUtils() {
    }

    /**
     * 根据第一关注和第二关注获取绘制顺序
     *
     * @param childCount 容器下的子组件数量
     * @param drawIndex  绘制序
     * @param a          第一关注
     * @param b          第二关注
     * @return 真实序
     */
    public static int getChildDrawingOrder1(int childCount, int drawIndex, int a, int b) {
        // When the indices are equal, only b is left to raise.
        if (b == a) {
            a = -1;
        }

        if (b < 0 && a < 0) {
            return drawIndex;
        } else if (b >= 0 && a >= 0) {
            // Both already hold the last two positions in the wrong order, so they are swapped.
            if (b == childCount - 2 && a == childCount - 1) {
                // child-2 child-1
                // b=child-2 a=child-1
                if (drawIndex == a) {
                    return b;
                } else if (drawIndex == b) {
                    return a;
                }
            } else if (b == childCount - 2) {
                // child-2
                // b=child-2
                if (drawIndex == a) {
                    return childCount - 1;
                } else if (drawIndex == childCount - 2) {
                    return a;
                } else if (drawIndex == childCount - 1) {
                    return b;
                }
            } else if (a == childCount - 1) {
                // child-1
                // a=child-1
                if (drawIndex == b) {
                    return childCount - 2;
                } else if (drawIndex == childCount - 2) {
                    return a;
                } else if (drawIndex == childCount - 1) {
                    return b;
                }
            } else {
                if (drawIndex == b) {
                    return childCount - 1;
                } else if (drawIndex == a) {
                    return childCount - 2;
                } else if (drawIndex == childCount - 1) {
                    return b;
                } else if (drawIndex == childCount - 2) {
                    return a;
                }
            }
        } else {
            // Exactly one index is set here, and since the other is negative the max picks it; it
            // then swaps with the last position.
            int ab = Math.max(b, a);
            if (drawIndex == childCount - 1) {
                return ab;
            } else if (drawIndex == ab) {
                return childCount - 1;
            }
        }

        return drawIndex;
    }
}
