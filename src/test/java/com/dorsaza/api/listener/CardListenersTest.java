/*
 * Checks that CardListeners turns each of its three broadcast actions into a call on the matching
 * listener interface. One dynamic proxy implements all three interfaces and records every call as
 * a string, so the assertions compare strings in the order the broadcasts were sent. Each
 * broadcast goes through the Robolectric application, and the main looper is idled before the next
 * one is sent.
 */
package com.dorsaza.api.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardListenersTest {
    /**
     * Shared by every proxied method, filled in delivery order and read only by the assertions.
     */
    private final List<String> calls = new ArrayList<String>();
    private final Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { CardEventListener.class, CardTypeListener.class, GasCardListener.class },
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // A call with no parameters arrives with null args and is recorded as its bare
                    // name, like "onCardExist"; otherwise List.toString renders the arguments, as
                    // in "onCardType[3, {}]".
                    calls.add(method.getName() + (args == null ? "" : Arrays.asList(args).toString()));
                    return null;
                }
            });

    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper; idling runs the receivers now, so
        // calls line up one-to-one with the broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachReceiverGetsItsBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        // The casts pick the register overload for each interface, while the same proxy handles
        // all three.
        CardListeners.register(app, (CardEventListener) recorder);
        CardListeners.register(app, (CardTypeListener) recorder);
        CardListeners.register(app, (GasCardListener) recorder);

        // A bare 0xFF01 result with no other extras is expected to arrive as onCardExist with no
        // arguments.
        broadcast(new Intent(CardListeners.ACTION_CARD_EVENT).putExtra("result", 0xFF01));
        broadcast(new Intent(CardListeners.ACTION_CARD_EVENT).putExtra("result", 0xFE01)
                .putExtra("transactionsType", "1").putExtra("PAN", "6217000010001234"));
        broadcast(new Intent(CardListeners.ACTION_CARD_TYPE).putExtra("result", 0).putExtra("cardType", 3));
        broadcast(new Intent(CardListeners.ACTION_CARD_TYPE).putExtra("result", 9));
        broadcast(new Intent(CardListeners.ACTION_GAS_CARD).putExtra("result", 5).putExtra("userCardType", "gas")
                .putExtra("operateType", "buy"));

        assertEquals("onCardExist", calls.get(0));
        // a type "1" cash card without SingleLimit is an error, not card info
        assertEquals("onError", calls.get(1).substring(0, 7));
        assertEquals("onCardType[3, {}]", calls.get(2));
        assertEquals("onError[9, 2]", calls.get(3));
        assertEquals("onResult", calls.get(4).substring(0, 8));
        // Five broadcasts and five recorded calls: each broadcast produces exactly one callback.
        assertEquals(5, calls.size());
        // Only two fields of the gas-card argument are pinned, so they are matched as substrings
        // of its toString.
        assertTrue(calls.get(4).contains("cardPlot=IC1") && calls.get(4).contains("result=5"));
    }
}
