/*
 * Carries one ad's settings between Android components as a Parcelable: where it shows, its
 * content type and URL, timing, layout values and an optional jump target. isValid requires a
 * non-empty content URL plus a position and a content type. isJumpable requires the jump flag, a
 * jump kind and a non-empty jump URL. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.veldato.ralnono.ad.manager.contract.data;

import android.os.Parcel;
import android.os.Parcelable;

import playback.AdPosition;
import playback.ContentType;
import playback.MediaSource;

public class Ad implements Parcelable {
	public AdPosition adScenes;
	public ContentType adType;
	public String adId;
	public String contentUrl;
	public int adDuration;
	public int adSkipTime;
	public boolean canJump;
	public MediaSource jumpType;
	public String jumpUrl;
	public int gravity;
	public int margin;

	public Ad() {
	}

	public boolean isJumpable() {
		return canJump && jumpType != null && jumpUrl != null && !jumpUrl.isEmpty();
	}

	public boolean isValid() {
		return contentUrl != null && !contentUrl.isEmpty() && adScenes != null && adType != null;
	}

	@Override
	public String toString() {
		return "Ad{" +
				"adScenes=" + adScenes +
				", adType=" + adType +
				", adId='" + adId + '\'' +
				", contentUrl='" + contentUrl + '\'' +
				", adDuration=" + adDuration +
				", adSkipTime=" + adSkipTime +
				", canJump=" + canJump +
				", jumpType=" + jumpType +
				", jumpUrl=" + jumpUrl +
				", gravity=" + gravity +
				", margin=" + margin +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each enum is written as its ordinal, with -1 standing for null, and the reader maps -1
		// back to null. Writer and reader must therefore see the same enum constant order.
		dest.writeInt(this.adScenes == null ? -1 : this.adScenes.ordinal());
		dest.writeInt(this.adType == null ? -1 : this.adType.ordinal());
		dest.writeString(this.adId);
		dest.writeString(this.contentUrl);
		dest.writeInt(this.adDuration);
		dest.writeInt(this.adSkipTime);
		// The boolean travels as one byte, 1 or 0, and the reader treats any non-zero byte as
		// true.
		dest.writeByte(this.canJump ? (byte) 1 : (byte) 0);
		dest.writeInt(this.jumpType == null ? -1 : this.jumpType.ordinal());
		dest.writeString(this.jumpUrl);
		dest.writeInt(this.gravity);
		dest.writeInt(this.margin);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. A mismatch would shift every
	 * value that follows.
	 */
	public Ad(Parcel in) {
		int tmpAdScenes = in.readInt();
		this.adScenes = tmpAdScenes == -1 ? null : AdPosition.values()[tmpAdScenes];
		int tmpAdType = in.readInt();
		this.adType = tmpAdType == -1 ? null : ContentType.values()[tmpAdType];
		this.adId = in.readString();
		this.contentUrl = in.readString();
		this.adDuration = in.readInt();
		this.adSkipTime = in.readInt();
		this.canJump = in.readByte() != 0;
		int tmpJumpType = in.readInt();
		this.jumpType = tmpJumpType == -1 ? null : MediaSource.values()[tmpJumpType];
		this.jumpUrl = in.readString();
		this.gravity = in.readInt();
		this.margin = in.readInt();
	}

	public static final Creator<Ad> CREATOR = new Creator<Ad>() {
		@Override
		public Ad createFromParcel(Parcel source) {
			return new Ad(source);
		}

		@Override
		public Ad[] newArray(int size) {
			return new Ad[size];
		}
	};
}
