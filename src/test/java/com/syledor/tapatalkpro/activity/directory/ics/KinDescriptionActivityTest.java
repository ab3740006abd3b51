/*
 * Opens KinDescriptionActivity with no extras and checks that its action bar carries the "What is
 * Kin" title.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import com.syledor.tapatalkpro.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class KinDescriptionActivityTest extends ServerTest {

    @Test
    public void showsWhatIsKinPage() {
        KinDescriptionActivity activity = Robolectric.buildActivity(KinDescriptionActivity.class).setup().get();
        assertEquals("What is Kin", activity.getSupportActionBar().getTitle().toString());
    }
}
