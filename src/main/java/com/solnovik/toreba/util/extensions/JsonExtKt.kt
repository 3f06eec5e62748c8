package com.solnovik.toreba.util.extensions

import kotlinx.serialization.json.Json

/** Initiate [Json] configuration for decoding/encoding. */
fun Json.createJson(): Json = Json {
    // Each call builds a new Json instance; the receiver's own settings are not carried over.
    encodeDefaults = true
    ignoreUnknownKeys = true
    isLenient = true
}
