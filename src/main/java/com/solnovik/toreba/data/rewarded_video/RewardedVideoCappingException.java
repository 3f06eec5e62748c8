/*
 * Checked exception with no fields or message, so only its type carries meaning.
 */
package com.solnovik.toreba.data.rewarded_video;

public final class RewardedVideoCappingException extends Exception {}
