package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.sns.sdk.base.msg.MessageTranslator;
import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Game messages go to every receiver, the granting one handles and answers; SDK messages reach the game. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MessagingTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void messagesReachTheGrantingReceiverAndTheAnswerReturns() throws Exception {
        SdkHost.startGame();
        // the resume message went GameMessageDispatcher -> UnitySender -> UnitySendMessage
        assertTrue(UnityPlayer.getSentMessages().stream().anyMatch(m -> Arrays.equals(m,
                new String[]{"SnsSdkReceiver", "OnSdkMessage", "803"})));
        GameMessage unknown = MessageTranslator.createMessage("888", "", "");
        Field field = GameMessageDispatcher.class.getDeclaredField("receivers");
        field.setAccessible(true);
        List<?> receivers = (List<?>) field.get(GameMessageDispatcher.getInstance());
        // Three built-in receivers, and none of them grants an unknown code such as 888.
        assertEquals(3, receivers.size());
        for (Object receiver : receivers) {
            assertFalse(((GameMessageReceiver) receiver).isGranted(unknown));
        }
        Recorder refusing = new Recorder(false);
        Recorder granting = new Recorder(true);
        // The refusing one is added first, so both are asked; the answer comes from the granting
        // one.
        GameMessageDispatcher.getInstance().addReceiver(refusing);
        GameMessageDispatcher.getInstance().addReceiver(granting);
        assertEquals("granted", U3dPlugin.U3dCallIOS("888", "a", "b"));
        // Each is asked once; only the granting one is handed the delivery.
        assertEquals(1, refusing.asked);
        assertNull(refusing.handled);
        assertEquals(1, granting.asked);
        assertTrue(granting.handled.isDelivered());
        // The third argument of U3dCallIOS arrives as the extra GameMSG2.
        assertEquals("b", granting.handled.getMessage().getExtras().getString("GameMSG2"));
    }

    /** A receiver that grants "888" or not and keeps what it was given. */
    private static class Recorder implements GameMessageReceiver {
        final boolean grant;
        int asked;
        MessageDelivery handled;

        Recorder(boolean grant) {
            this.grant = grant;
        }

        @Override
        public boolean isGranted(GameMessage info) {
            asked++;
            // Grants only 888, even when grant is true.
            return grant && "888".equals(info.getMessage());
        }

        @Override
        public String[] getAnswerData(GameMessage info) {
            return null;
        }

        @Override
        public String getAnswer(GameMessage info) {
            return "granted";
        }

        @Override
        public void handleMessage(MessageDelivery delivery) {
            handled = delivery;
        }
    }
}
