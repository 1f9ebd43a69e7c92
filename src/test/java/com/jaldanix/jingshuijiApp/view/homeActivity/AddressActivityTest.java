/*
 * Launches AddressActivity on its own and checks that its confirm view is shown and the activity
 * is not finishing. It then clicks the return view and expects the activity to be finishing.
 */
package com.jaldanix.jingshuijiApp.view.homeActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaldanix.jingshuijiApp.AppTestBase;
import com.jaldanix.jingshuijiApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AddressActivity (nothing opens it) shows, and its return button closes it. */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest extends AppTestBase {

    @Test
    public void showsAndReturnCloses() {
        AddressActivity address = launch(AddressActivity.class);
        assertTrue(address.findViewById(R.id.addsite_ok).isShown());
        assertFalse(address.isFinishing());
        address.findViewById(R.id.addsite_return).performClick();
        assertTrue(address.isFinishing());
    }
}
