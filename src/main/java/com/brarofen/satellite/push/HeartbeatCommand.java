/*
 * A cloud command whose request carries only the command's transaction id and the heartbeat type;
 * PushService writes it when the connection has been idle for writing.
 */
package com.brarofen.satellite.push;

import com.brarofen.cloud.command.BaseCommand;
import com.brarofen.cloud.protocol.CommandRequest;
import com.brarofen.cloud.protocol.CommandType;

public class HeartbeatCommand extends BaseCommand {

    public HeartbeatCommand(BaseCommand.Listener listener) {
        super(listener);
    }

    @Override
    public CommandRequest buildRequest() {
        return new CommandRequest.Builder().transactionId(getTransactionId()).type(CommandType.CT_HEARTBEAT).build();
    }
}
