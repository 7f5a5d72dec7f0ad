/*
 * Builds a CT_ACCOUNT request that carries an optional auth string, and takes no action on the
 * server's reply.
 */
package com.brarofen.cloud.command;

import android.text.TextUtils;

import com.squareup.wire.ByteString;
import com.brarofen.cloud.protocol.CommandRequest;
import com.brarofen.cloud.protocol.CommandResponse;
import com.brarofen.cloud.protocol.CommandType;
import com.brarofen.cloud.protocol.KEY;
import com.brarofen.cloud.protocol.KeyValue;

import java.util.Arrays;

import org.jboss.netty.channel.Channel;

public class AccountCommand extends BaseCommand {
    
    private String wdjAuth = "";
    
    public AccountCommand(String wdjAuth) {
        this.wdjAuth = wdjAuth;
    }

    @Override
    public CommandRequest buildRequest() {
        // TextUtils.isEmpty is true for both null and "", and either case sends a request with no
        // parameters.
        if (TextUtils.isEmpty(wdjAuth)) {
            return new CommandRequest.Builder()
            .transactionId(getTransactionId())
            .type(CommandType.CT_ACCOUNT)
            .build();
        } else {
            // The auth string travels as a single KEY_ACCOUNT_AUTH parameter, with its bytes taken
            // in the platform default charset.
            return new CommandRequest.Builder()
            .transactionId(getTransactionId())
            .type(CommandType.CT_ACCOUNT)
            .parameter(Arrays.asList(
                    new KeyValue.Builder()
                        .key(KEY.KEY_ACCOUNT_AUTH)
                        .value(ByteString.of(wdjAuth.getBytes()))
                    .build()
                ))
            .build();
        }
    }
    
    /**
     * Replaces the base listener dispatch with an empty body, so replies to this command trigger
     * no callback.
     */
    @Override
    public void onResponse(Channel channel, CommandResponse response) {
    }
    
}
