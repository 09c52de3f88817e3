/*
 * Tests the game SDK that the manifest's default gameSDK selects, through UnityActivity's entry
 * points. Launch asks for READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE with request code 1, and
 * init runs only once those are granted. Results come from the UnitySendMessage lines read by sent
 * and from lines the SDK side prints ("pay ", "setGameRoleInfo ", "============productCode:").
 * Most tests start with startGranted so init has finished before their calls.
 */
package com.velnolix.sdk.quick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.velnolix.ecy_main.HostTest;
import com.velnolix.ecy_main.UnityActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public class QuickMgrTest extends HostTest {
    /**
     * Read as serverID, serverName, role name, role ID, balance, VIP level, user level, party
     * name, create time and party ID, with a trailing "|".
     */
    private static final String ROLE = "1|S1|Hero|r1|100|2|10|party|1700000000|p1|";

    private UnityActivity startGranted() {
        UnityActivity game = launch();
        // Granting the start-up request lets init finish before the test's own calls.
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        return game;
    }

    private String uid(String userMessage) {
        // A user message is digits, "*", then word characters; the uid is the part before "*", and
        // the message is shown if the match fails.
        assertTrue(userMessage, userMessage.matches("\\d+\\*\\w+"));
        return userMessage.split("\\*")[0];
    }

    @Test
    public void initAsksForPermissionsThenInitsTheSdk() {
        UnityActivity game = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // Init waits on this request: nothing is sent until it is answered.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(List.of(), sent("OnInitSuccess"));
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, sent("OnInitSuccess").size());
        // Granting runs init once, and the SDK side prints its product code and key.
        assertEquals(List.of("20261217     productKey:7c3e9f15"), printedAfter("============productCode:"));
    }

    @Test
    public void initPermissionRules() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UnityActivity granted = launch();
        // With both permissions already granted no request is made and init runs at once.
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals(1, sent("OnInitSuccess").size());

        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UnityActivity denied = launch();
        answerPermissions(PackageManager.PERMISSION_DENIED);
        // After the denial, the last request recorded lists WRITE_EXTERNAL_STORAGE first.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                shadowOf(denied).getLastRequestedPermission().requestedPermissions);
        // The count covers the whole test's output: one success from the granted launch and none
        // from the denied one.
        assertEquals(1, sent("OnInitSuccess").size());
    }

    @Test
    public void emptyProductCodeFailsInitAndThenLogin() {
        // With ProductCode "aa" init fails with a non-empty message, and a later login fails too.
        metaData().putString("ProductCode", "aa");
        UnityActivity game = startGranted();
        assertEquals(List.of(), sent("OnInitSuccess"));
        assertFalse(sent("OnInitFail").get(0).isEmpty());
        game.Login("");
        assertFalse(sent("OnLoginFail").get(0).isEmpty());
    }

    @Test
    public void loginAnswersUidAndToken() {
        startGranted().Login("");
        uid(sent("OnLoginSuccess").get(0));
    }

    @Test
    public void logoutAnswersOnlyWhenSignedIn() {
        UnityActivity game = startGranted();
        // Logout before any login sends nothing; after login it sends one OnLogoutSuccess with an
        // empty payload.
        game.Logout("");
        assertEquals(List.of(), sent("OnLogoutSuccess"));
        game.Login("");
        game.Logout("");
        assertEquals(List.of(""), sent("OnLogoutSuccess"));
    }

    @Test
    public void switchAccountNeedsASignedInUser() {
        UnityActivity game = startGranted();
        // Switching with no signed-in user fails; after login the switch succeeds with a uid
        // different from the login's.
        game.SwitchAccount("");
        assertFalse(sent("OnUserSwitchFail").get(0).isEmpty());
        game.Login("");
        game.SwitchAccount("");
        assertNotEquals(uid(sent("OnLoginSuccess").get(0)), uid(sent("OnUserSwitchSuccess").get(0)));
    }

    @Test
    public void payHandsOrderAndRoleToTheSdk() {
        // Pay reads serverID, serverName, role name, role ID, user level, VIP level, balance,
        // party, order ID, goods name, count, amount and goods ID, so level and balance sit in the
        // opposite places from ROLE.
        startGranted().Pay("1|S1|Hero|r1|10|2|100|party|cp1|Gems|1|6.00|g1|");
        // Count and amount are parsed as numbers, "6.00" becoming 6.0; goodsDesc repeats the goods
        // name, price repeats the amount and extrasParams is empty.
        assertEquals(List.of("{cpOrderID=cp1, goodsName=Gems, count=1, amount=6.0, goodsID=g1, extrasParams=, goodsDesc=Gems, price=6.0}"
                + " role {serverID=1, serverName=S1, gameRoleName=Hero, gameRoleID=r1, gameUserLevel=10, vipLevel=2, gameBalance=100, partyName=party}"),
                printedAfter("pay "));
        // The SDK answers this order with exactly one OnPayFail.
        assertEquals(1, sent("OnPayFail").size());
    }

    @Test
    public void payWithANonNumericCountThrowsBeforeTheSdk() {
        UnityActivity game = startGranted();
        // "one" in the count field throws NumberFormatException from Pay, and no "pay " line
        // appears, so parsing finishes before anything reaches the SDK.
        assertThrows(NumberFormatException.class, () -> game.Pay("1|S1|Hero|r1|10|2|100|party|cp1|Gems|one|6.00|g1|x"));
        assertEquals(List.of(), printedAfter("pay "));
    }

    @Test
    public void roleReportsReachTheSdk() {
        UnityActivity game = startGranted();
        for (String name : new String[]{"CreateRole", "RoleEnterGame", "RoleUpgrade", "RoleDeleted"}) {
            game.TraceEvent(name, ROLE);
        }
        String role = "{serverID=1, serverName=S1, gameRoleName=Hero, gameRoleID=r1, gameBalance=100, vipLevel=2, gameUserLevel=10,"
                + " partyName=party, roleCreateTime=1700000000, partyId=p1, gameRolePower=, partyRoleId=r1, partyRoleName=成员,"
                + " professionId=1, profession=无, friendlist=无, gameRoleGender=无}";
        // Four reports print three lines, the first with create=true; partyRoleId repeats the role
        // ID, gameRolePower is empty and the remaining fields are fixed texts.
        assertEquals(List.of(role + " create=true", role + " create=false", role + " create=false"), printedAfter("setGameRoleInfo "));
    }
}
