/*
 * Robolectric test of the SingleGame bridge against the ShadowSingleGame stub, which records what
 * is sent to the server, each request, and each frame for the client.
 */
package com.bf.sgs.single;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bf.sgs.utils.ByteTools;

import org.cocos2dx.lua.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import stubs.ShadowSingleGame;

@RunWith(RobolectricTestRunner.class)
public class SingleGameTest {

    @Test
    public void theBridgeStartsSendsRequestsAndFramesMessages() throws Exception {
        GameHost host = new GameHost();
        assertTrue(SingleGame.SingleGameInit());
        // The length argument 2 limits the payload, so only the first two of the three bytes reach
        // the server.
        assertTrue(SingleGame.SingleGameSendToSrv(new byte[]{1, 2, 3}, 2));
        assertArrayEquals(new byte[]{1, 2}, ShadowSingleGame.toServer.get(0));
        assertTrue(SingleGame.SingleGameReq(new byte[]{9}, 1));
        assertArrayEquals(new byte[]{9}, ShadowSingleGame.requests.get(0));

        SingleGame.dealMsg(0x0102, new byte[]{10, 20, 30, 40, 50});
        byte[] frame = ShadowSingleGame.toClient.get(0);
        // The frame is a 12-byte header (message id, payload length and a zero int) followed by
        // the payload, so 12 + 5 = 17 bytes.
        assertEquals(17, frame.length);
        assertEquals(0x0102, ByteTools.getIntFromPack(frame, 0));
        assertEquals(5, ByteTools.getIntFromPack(frame, 4));
        assertEquals(0, ByteTools.getIntFromPack(frame, 8));
        assertArrayEquals(new byte[]{10, 20, 30, 40, 50}, java.util.Arrays.copyOfRange(frame, 12, 17));

        assertTrue(SingleGame.SingleGameDestory());

        // With an emulator-style fingerprint, init now refuses to start.
        ShadowBuild.setFingerprint("generic/sdk_gphone/generic:15/AP/1:user/release-keys");
        assertFalse(SingleGame.SingleGameInit());
        host.stop();
    }
}
