package com.veldato.common.utilcode.util

import com.opensource.svgaplayer.SVGAParser

/**
 * The SVGA parser's downloader for remote animations, kept under the disk cache folder that
 * AppImageUtil sets before each decode.
 */
class SVGAFileDownloader(var cachePath: String) : SVGAParser.FileDownloader()
