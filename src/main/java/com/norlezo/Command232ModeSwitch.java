/*
 * Changes the device mode in two calls through the owner's command channel. start writes the
 * request and returns whether the write succeeded. finish reads the reply and then always calls
 * onCommandFinished on the owner, so a start without a later finish never reaches it.
 */
package com.norlezo;

/**
 * Mode switch that sends code 232 with six zero bytes, then reads with code 233.
 */
final class Command232ModeSwitch implements BioMiniAndroid.DeviceModeSwitch {
    private BioMiniAndroid owner;

    public Command232ModeSwitch(BioMiniAndroid owner) {
        this.owner = owner;
    }

    @Override
    public final boolean start() {
        return BioMiniAndroid.getCommandChannel(this.owner).writeCommand(232, new byte[]{0, 0, 0, 0, 0, 0}, 6);
    }

    @Override
    public final boolean finish() {
        boolean result = BioMiniAndroid.getCommandChannel(this.owner).readCommand(233, new byte[]{0, 0, 0, 0}, 1);
        // Runs even when the read fails. The read result is returned afterwards.
        BioMiniAndroid.onCommandFinished(this.owner);
        return result;
    }
}
