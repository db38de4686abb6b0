package net.zallalia.tslapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SmokeTest extends AppDriver {
    @Test
    public void starts() {
        launch();
        System.out.println("now=" + System.currentTimeMillis() + " date=" + new java.util.Date());
        assertEquals(3, MainActivity.PULAUString.size());
    }
}
