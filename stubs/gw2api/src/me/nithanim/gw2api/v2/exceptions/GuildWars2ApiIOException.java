/*
 * Part of the stand-in for the Guild Wars 2 API's Java client (see GuildWars2Api): a request that
 * failed, for an unknown key, an unknown character or id, or a data file that can't be read.
 */
package me.nithanim.gw2api.v2.exceptions;

public class GuildWars2ApiIOException extends RuntimeException {

    public GuildWars2ApiIOException(String message) {
        super(message);
    }
}
