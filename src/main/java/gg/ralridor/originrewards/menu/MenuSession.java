/*
 * Per-player record of the open menu's key and page plus a slot-to-action map, which MenuListener
 * reads to turn a clicked slot into an action.
 */
package gg.ralridor.originrewards.menu;

import java.util.HashMap;
import java.util.Map;

public final class MenuSession {

    private final String menuKey;
    private final int page;
    private final Map<Integer, MenuManager.ClickAction> actions = new HashMap<>();

    public MenuSession(String menuKey, int page) {
        this.menuKey = menuKey;
        this.page = page;
    }

    public String menuKey() {
        return menuKey;
    }

    public int page() {
        return page;
    }

    public void put(int slot, MenuManager.ClickAction action) {
        // Null actions are dropped, so get returning null always means the slot does nothing.
        if (action == null) return;
        actions.put(slot, action);
    }

    public MenuManager.ClickAction get(int slot) {
        return actions.get(slot);
    }
}
