/*
 * Exception subclass that only carries the message given for a failed version check.
 */
package com.solnovik.toreba.domain.version_check

class VersionCheckFailedException(message: String): Exception(message)
