/*
 * Declares the sixteen notification methods a crane client must implement, covering ticket and
 * coin data, play start and end, time limits, maintenance, machine state, prizes, and the waiter
 * and spectator lists. Every method returns void, so a caller gets nothing back from any call.
 */
package asa.server.crane.android;

import java.util.ArrayList;
import java.util.HashMap;

import ocg.database.data.ItemData;
import ocg.database.data.UserData;

public interface AbstractCraneClient {
    void setTicketDataOneway(HashMap<String, Integer> hashMap);

    void sendMessageOneway(String str);

    void startPlayOneway(int i, int i2);

    void endPlayOneway();

    void sendLimitTimeOneway(int i);

    void startMaintenanceOneway();

    void endMaintenanceOneway();

    void changeMachineStateOneway(int i);

    void sendDataOneway(HashMap<String, String> hashMap);

    void sendTimeOutOneway();

    void setCoinNumOneway(int i);

    void getPrizeOneway(String str, ArrayList<ItemData> arrayList);

    void addWaiterOneway(UserData userData, int i);

    void removeWaiterOneway(String str, int i);

    void addSpectatorOneway(UserData userData);

    void removeSpectatorOneway(String str);
}
