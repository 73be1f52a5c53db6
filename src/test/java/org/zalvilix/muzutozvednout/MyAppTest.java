package org.zalvilix.muzutozvednout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MyAppTest extends AppTestBase {
    @Test
    public void initializeOpensDatabaseAndChoosesCountry() {
        MyApp app = app();
        assertNotNull(app.database);
        assertNotNull(app.ratingsStore);
        assertNotNull(app.activeCountry);
        assertEquals(22, app.uniqueUserId.length());
        assertTrue(app.updateChecker.isReady());
        assertEquals(9, app.updateChecker.getCount());
    }
}
