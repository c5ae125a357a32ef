/*
 * Drives the viewer through host event lines and checks the frame lines it prints: image positions
 * are the shown shot centred in the 960x540 GUI, and the counter, star, rename box and .trash
 * folder follow the shown shot.
 */
package com.dradevex;

import static com.dradevex.Host.open;
import static com.dradevex.Host.press;
import static com.dradevex.Host.run;
import static com.dradevex.Host.shots;
import static com.dradevex.Host.tile;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ViewerTest {

    @Test
    void navigatesZoomsAndActsOnTheShownShot() throws Exception {
        open();
        for (int i = 0; i < 3; i++) Host.png(shots(), "v-" + "abc".charAt(i) + ".png", 640, i);
        press("Refresh");
        String fit = run("wait", "click " + tile(0) + " right", "wait", "frame");
        // Fit scales 640x360 by 460/360 to 818x460, centred at ((960-818)/2, (540-460)/2) =
        // (71,40).
        assertTrue(fit.contains("image dradevex:tex/v-a.png 71,40 818x460") && fit.contains("\"1 / 3 "), fit);
        assertTrue(press("100%").contains("image dradevex:tex/v-a.png 160,90 640x360"));
        // One scroll step gives 1.1 times 640x360, which is 704x396 at 128,72; EQUAL then gives
        // 880x495 and MINUS returns to 704x396.
        assertTrue(run("scroll 480 270 1", "frame").contains("v-a.png 128,72 704x396"));
        assertTrue(run("press EQUAL", "frame").contains("v-a.png 40,22 880x495"));
        assertTrue(run("press MINUS", "frame").contains("v-a.png 128,72 704x396"));
        assertTrue(press("Fit").contains("v-a.png 71,40 818x460"));

        // Paging wraps: Prev from the first of three shows 3 / 3, and LEFT does the same below.
        assertTrue(press("< Prev").contains("\"3 / 3 "));
        assertTrue(press("Next >").contains("\"1 / 3 "));
        assertTrue(run("press LEFT", "frame").contains("\"3 / 3 "));
        assertTrue(run("press RIGHT", "press RIGHT", "frame").contains("\"2 / 3 "));
        assertFalse(run("press I", "frame").contains("\"2 / 3 "));
        assertFalse(run("press I", "frame").contains("    ★\""));
        assertTrue(press("Favorite").contains("    ★\""));
        assertTrue(run("press R", "frame").contains("EditBox \"v-b.png\""));
    }

    @Test
    void deleteMovesOnAndClosesAfterTheLast() throws Exception {
        open("d-a.png", "d-b.png", "d-c.png");
        run("click " + tile(1), "click " + tile(0) + " right", "wait");
        String next = press("Delete");
        // Deleting the first of three moves it to .trash and shows the next file as 1 / 2.
        assertTrue(next.contains("text \"d-b.png\"") && next.contains("\"1 / 2 "), next);
        assertTrue(Files.exists(shots().resolve(".trash/d-a.png")));
        assertTrue(run("press ESCAPE", "frame").contains("text \"d-b.png   "), "the gallery's selection stays on its file");
        run("click " + tile(0) + " right", "wait");
        assertTrue(run("press DELETE", "frame").contains("\"1 / 1 "));
        // Deleting the only shot left closes the viewer and goes back to the gallery frame.
        assertTrue(run("press DELETE", "frame").contains("--- frame: Screenshot Pro"));
        assertTrue(Files.exists(shots().resolve(".trash/d-c.png")));
    }
}
