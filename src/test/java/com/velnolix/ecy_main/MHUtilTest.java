/*
 * Tests MHUtil's two entry points against a launched UnityActivity, reading results from the lines
 * HostTest captures on System.out. ChekPermissions takes "*"-joined permission names, requests
 * only those not yet granted, and reports one outcome per check through OnPermissionSuccess.
 * SendMsg2Unity prints nothing unless it has a function name.
 */
package com.velnolix.ecy_main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;

import java.util.List;

public class MHUtilTest extends HostTest {

    @Test
    public void chekPermissionsRequestsOnlyTheMissingOnes() {
        // With gameSDK "none" the launch leaves no permission request pending, as the assertNull
        // below checks, so the later requests come only from ChekPermissions.
        metaData().putString("gameSDK", "none");
        UnityActivity game = launch();
        // The start-up check: all granted, answered without a request.
        assertNull(shadowOf(game).getLastRequestedPermission());
        assertEquals(List.of("success"), sent("OnPermissionSuccess"));

        // INTERNET is already granted by installApp, so only CAMERA and RECORD_AUDIO are
        // requested, in the order given.
        MHUtil.ChekPermissions(Manifest.permission.INTERNET + "*" + Manifest.permission.CAMERA + "*" + Manifest.permission.RECORD_AUDIO);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // Granting makes CAMERA granted, so the next check asks for READ_CONTACTS alone.
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        MHUtil.ChekPermissions(Manifest.permission.CAMERA + "*" + Manifest.permission.READ_CONTACTS);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        answerPermissions(PackageManager.PERMISSION_DENIED);
        // One outcome per check: the start-up check, then the granted request, then the denied
        // one.
        assertEquals(List.of("success", "success", "fail"), sent("OnPermissionSuccess"));
    }

    @Test
    public void sendMsg2UnityNeedsAFunctionName() {
        MHUtil.SendMsg2Unity("OnTest", null);
        MHUtil.SendMsg2Unity("", "lost");
        MHUtil.SendMsg2Unity(null, "lost");
        // Only the first call prints; a null message leaves nothing after the trailing space,
        // while an empty or null function name prints no line at all.
        assertEquals(List.of("sdks.OnTest "), printedAfter("UnitySendMessage "));
    }
}
