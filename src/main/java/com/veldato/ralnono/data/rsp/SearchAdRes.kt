/*
 * Class with no fields or methods; SearchHomeRsp holds one as searchAdRes.
 */
package com.veldato.ralnono.data.rsp

class SearchAdRes
