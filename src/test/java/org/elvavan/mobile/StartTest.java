/*
 * Launches the main activity, waits for the config and checks the premium start screen: its
 * fragment, two toolbar menu items, four shown views and five locations.
 */
package org.elvavan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.selrorex.model.application.LocationUseCase;

import org.elvavan.mobile.view.MainActivity;
import org.elvavan.mobile.view.MainPremiumFragment;
import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherStartsThePremiumScreen() throws Exception {
        MainActivity activity = launch().get();
        awaitConfig();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fragment-main") instanceof MainPremiumFragment);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.menu_create_account));
        assertNotNull(menu.findItem(R.id.menu_settings));
        // isShown is true only if the view and every ancestor are visible and the view is attached
        // to a window, so a hidden parent fails this check too.
        for (int id : new int[]{R.id.btn_location, R.id.btn_connect, R.id.et_username, R.id.et_password}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(5, get(LocationUseCase.class).getLocations().length);
    }
}
