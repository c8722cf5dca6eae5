package com.veldato.players.palyer.core.listener;

import com.veldato.players.palyer.core.model.TrackInfoModel;

import java.util.List;

public interface OnTrackInfoListener {

    void onTrackInfoList(List<TrackInfoModel> tracks);

}
