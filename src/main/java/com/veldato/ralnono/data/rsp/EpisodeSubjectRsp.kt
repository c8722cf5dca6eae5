/*
 * Represents the response as a bare ArrayList of EpisodeSubjectRspItem entries.
 */
package com.veldato.ralnono.data.rsp

class EpisodeSubjectRsp : ArrayList<EpisodeSubjectRspItem>()
