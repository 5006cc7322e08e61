/*
 * Checks that TelemetryClient.b hands each batch to the shared r_2 once, in call order and as the
 * same object, and returns a task that is already complete with a null result.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import a4.h_2;
import h3.q_2;
import h3.r_2;
import h3.t_2;

@RunWith(RobolectricTestRunner.class)
public class TelemetryClientTest {
  @Test
  public void eachCallDeliversItsDataOnceAndCompletesItsTask() {
    TelemetryClient client = new TelemetryClient(RuntimeEnvironment.getApplication(), new t_2("game"));
    q_2 first = new q_2(1, Arrays.asList("start"));
    q_2 second = new q_2(2, Arrays.asList("crash", "restart"));
    // r_2.get() is one object for the whole process, so entries from earlier tests may remain;
    // counting starts from this offset.
    int before = r_2.get().getReceived().size();
    h_2<Void> firstTask = client.b(first);
    h_2<Void> secondTask = client.b(second);
    // getReceived returns a copy, so it is read again after both calls.
    List<q_2> received = r_2.get().getReceived();
    assertEquals(before + 2, received.size());
    assertSame(first, received.get(before));
    assertSame(second, received.get(before + 1));
    // No looper is idled, so both tasks must complete during b itself.
    assertTrue(firstTask.isComplete() && secondTask.isComplete());
    assertNull(firstTask.getResult());
  }
}
