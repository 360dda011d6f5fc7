package com.orange.labs.myplaylists.utils.dailymotion.models;

/**
 * Tokens of a Dailymotion refresh grant, or its error: the same answer as a password grant.
 */
public class GetAccessTokenByRefreshResponse extends GetAccessTokenResponse {
}
