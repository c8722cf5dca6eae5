package com.veldato.ralnono.data.rsp
