// Stand-in for the Bukkit API, which no registry here serves (see README).
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

/** The console, or an entity. Each message received is kept and printed as [NAME] text. */
public class CommandSender {
    private final String name;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private boolean op;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public void setOp(boolean value) {
        op = value;
    }

    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    /** Operators have all; else a value set here, else the plugin.yml default, else operators only. */
    public boolean hasPermission(String permission) {
        // Here operators pass every check; in Bukkit a set value wins over operator status and a
        // not op default denies operators.
        if (op) {
            return true;
        }
        Boolean value = permissions.get(permission);
        if (value != null) {
            return value;
        }
        String fallback = Bukkit.getServer().getPermissionDefault(permission);
        return "true".equals(fallback) || "not op".equals(fallback);
    }
}
