package com.Welbetix.HideAllPlayers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class HideAllPlayers extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {

    private FileConfiguration config;
    /**
     * Both maps are read and written only on the server thread, where event handlers, commands and
     * the runTaskTimer task all run.
     */
    private HashMap<UUID, Boolean> playerVisibilityMap = new HashMap<>();
    private HashMap<UUID, Long> cooldownMap = new HashMap<>();

    // Config values cache
    private String visibleItemName, hiddenItemName;
    private List<String> visibleItemLore, hiddenItemLore;
    private int itemSlot;
    private boolean useMiniMessage;
    private boolean allowItemMovement;
    private boolean enableItem;
    private boolean enableCommand;
    private boolean preventBlockPlaceOnEntity;
    private boolean defaultPlayersVisible;
    private List<String> worldsWithHiddenPlayers;
    private int itemCooldownSeconds;

    private MiniMessage miniMessage;

    // Identifier for the toggle item (currently unused; items are recognized by name and unbreakable flag)
    private final String NBT_TAG = "hideallplayers-toggle-item";

    @Override
    public void onEnable() {
        // Save default config if it doesn't exist
        saveDefaultConfig();
        config = getConfig();

        // Register events and commands
        getServer().getPluginManager().registerEvents(this, this);
        // getCommand returns null when the command is not declared in plugin.yml, so it must be
        // declared there.
        getCommand("hideallplayers").setExecutor(this);
        getCommand("hideallplayers").setTabCompleter(this);

        // Initialize MiniMessage
        miniMessage = MiniMessage.miniMessage();

        // Load config values into cache
        loadConfigValues();

        // Check for missing toggle items periodically (only if item feature enabled)
        if (enableItem) {
            // Runs on the server thread every 20 ticks, first after 20 ticks. For players with
            // hideallplayers.use, whatever sits in itemSlot is overwritten when it isn't the toggle
            // item. The task starts only if enableItem is true at enable, so a reload that turns
            // features.enable-item on doesn't start it; after a reload that turns it off, the task
            // gives no item. enableItem, allowItemMovement and itemSlot are read on every run.
            Bukkit.getScheduler().runTaskTimer(this, () -> {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    // Only check if toggle items are not allowed to be moved, for players who may use them
                    if (enableItem && !allowItemMovement && player.hasPermission("hideallplayers.use")
                            && !player.hasPermission("hideallplayers.bypass")) {
                        // Check if the item in the configured slot is the toggle item
                        ItemStack currentItem = player.getInventory().getItem(itemSlot);
                        if (!isToggleItem(currentItem)) {
                            giveToggleItem(player);
                        }
                    }
                }
            }, 20L, 20L); // Check every second
        }

        getLogger().info("HideAllPlayers has been enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("HideAllPlayers has been disabled!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("hideallplayers")) {
            return false;
        }

        if (args.length == 0) {
            sender.sendMessage(ChatColor.GREEN + "HideAllPlayers v" + getDescription().getVersion());
            sender.sendMessage(ChatColor.YELLOW + "Commands:");

            if (enableCommand) {
                sender.sendMessage(ChatColor.GRAY + "  /hideallplayers toggle - Toggle player visibility");
            }
            // The reload line is shown regardless of permission. The toggle line appears only
            // while the command feature is enabled.
            sender.sendMessage(ChatColor.GRAY + "  /hideallplayers reload - Reload the plugin configuration");
            return true;
        }

        if (args[0].equalsIgnoreCase("toggle")) {
            // Check if user is a player
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
                return true;
            }

            // Check if command is enabled
            if (!enableCommand) {
                sendMessage((Player) sender, config.getString("messages.feature-disabled"));
                return true;
            }

            // Check permission
            if (!sender.hasPermission("hideallplayers.toggle")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to use this command!");
                return true;
            }

            // Cast sender to player
            Player player = (Player) sender;

            // Check cooldown
            if (isOnCooldown(player)) {
                // The command and the item share cooldownMap, so using one delays the other.
                return true;
            }

            // Update cooldown
            updateCooldown(player);

            // Toggle player visibility
            togglePlayerVisibility(player);
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            // Check permission
            if (!sender.hasPermission("hideallplayers.reload")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to reload the configuration!");
                return true;
            }

            // Reload the config
            try {
                reloadConfig();
                // getConfig is fetched again because reloadConfig replaces the configuration
                // object.
                config = getConfig();

                // Reload cached config values
                loadConfigValues();

                // Update all online players with the new config if items are enabled
                if (enableItem) {
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        // Like join and world change, only players with hideallplayers.use get it.
                        if (player.hasPermission("hideallplayers.use")) {
                            giveToggleItem(player);
                        }
                    }
                } else {
                    // If items are disabled, remove them from players
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        // Only items whose names match the newly loaded config are found and
                        // removed.
                        removeToggleItem(player);
                    }
                }

                sender.sendMessage(ChatColor.GREEN + "HideAllPlayers configuration has been reloaded successfully!");
                getLogger().info("Configuration reloaded by " + sender.getName());
            } catch (Exception e) {
                sender.sendMessage(ChatColor.RED + "An error occurred while reloading the configuration: " + e.getMessage());
                getLogger().severe("Error reloading configuration: " + e.getMessage());
                e.printStackTrace();
            }

            return true;
        }

        sender.sendMessage(ChatColor.RED + "Unknown command. Use /hideallplayers for help.");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!command.getName().equalsIgnoreCase("hideallplayers")) {
            // Returning null lets the server fall back to its default completion.
            return null;
        }

        if (args.length == 1) {
            List<String> completions = new ArrayList<>();

            // Only add toggle if player and has permission and command is enabled
            if (sender instanceof Player && sender.hasPermission("hideallplayers.toggle") && enableCommand) {
                completions.add("toggle");
            }

            // Add reload if user has permission
            if (sender.hasPermission("hideallplayers.reload")) {
                completions.add("reload");
            }

            // Filter completions based on what the user has typed
            String partial = args[0].toLowerCase();
            // This is a case-insensitive prefix match, so an empty first argument keeps every
            // option.
            completions.removeIf(completion -> !completion.toLowerCase().startsWith(partial));

            return completions;
        }
        // An empty list suppresses suggestions beyond the first argument, instead of the default
        // completion.
        return new ArrayList<>();
    }

    /**
     * Loads all config values into cache
     */
    private void loadConfigValues() {
        // This must load before the names and lore below, because formatText reads useMiniMessage.
        useMiniMessage = config.getBoolean("use-minimessage", false);
        allowItemMovement = config.getBoolean("allow-item-movement", false);

        // Load feature toggles
        enableItem = config.getBoolean("features.enable-item", true);
        enableCommand = config.getBoolean("features.enable-command", true);
        preventBlockPlaceOnEntity = config.getBoolean("features.prevent-block-place-on-entity", true);

        // Load other settings
        defaultPlayersVisible = config.getBoolean("default-players-visible", true);
        itemCooldownSeconds = config.getInt("item-cooldown", 3);
        worldsWithHiddenPlayers = config.getStringList("worlds-with-hidden-players");

        // Cache formatted item names and lore
        visibleItemName = formatText(config.getString("items.visible.name"));
        hiddenItemName = formatText(config.getString("items.hidden.name"));

        visibleItemLore = new ArrayList<>();
        for (String lore : config.getStringList("items.visible.lore")) {
            visibleItemLore.add(formatText(lore));
        }

        hiddenItemLore = new ArrayList<>();
        for (String lore : config.getStringList("items.hidden.lore")) {
            hiddenItemLore.add(formatText(lore));
        }

        // Slots 0-8 are the hotbar, so the default 8 is its last slot. The value is not
        // range-checked here.
        itemSlot = config.getInt("item-slot", 8);
    }

    /**
     * Formats text with either MiniMessage or legacy color codes
     *
     * @param text The text to format
     * @return Formatted text with colors
     */
    private String formatText(String text) {
        // A missing config key becomes an empty string rather than null.
        if (text == null) return "";

        if (useMiniMessage) {
            try {
                // Parse MiniMessage and convert to legacy section for actual rendering
                Component component = miniMessage.deserialize(text);
                // Converting to a section-coded string lets the result go through the legacy
                // setDisplayName and sendMessage calls. It also keeps cached names comparable with
                // equals in isToggleItem.
                return LegacyComponentSerializer.legacySection().serialize(component);
            } catch (Exception e) {
                getLogger().warning("Failed to parse MiniMessage text: " + text + " - " + e.getMessage());
                // Fallback to legacy if MiniMessage parsing fails
                return ChatColor.translateAlternateColorCodes('&', text);
            }
        } else {
            // Use legacy format with & codes
            return ChatColor.translateAlternateColorCodes('&', text);
        }
    }

    /**
     * Sends a message to a player, formatting it according to the config settings
     *
     * @param player  The player to send the message to
     * @param message The message to send
     */
    private void sendMessage(Player player, String message) {
        // A missing or empty message key sends nothing.
        if (message == null || message.isEmpty()) return;

        // Messages are formatted on every send, unlike item names, which are formatted once in
        // loadConfigValues.
        String formatted = formatText(message);
        player.sendMessage(formatted);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Initialize player visibility preference if not set
        if (!playerVisibilityMap.containsKey(player.getUniqueId())) {
            // Check if this world is in the list of worlds where players should be hidden
            String worldName = player.getWorld().getName();
            boolean shouldHidePlayers = worldsWithHiddenPlayers.contains(worldName);

            // Set visibility based on world. If world means hiding, set to false, otherwise use default
            playerVisibilityMap.put(player.getUniqueId(), !shouldHidePlayers && defaultPlayersVisible);
        }

        // Give toggle item to player only if item feature is enabled
        if (enableItem && player.hasPermission("hideallplayers.use")) {
            giveToggleItem(player);
        }

        // Update which players this player can see
        updatePlayerVisibilityQuiet(player);

        // Hide this player from all others who have them hidden
        for (Player otherPlayer : Bukkit.getOnlinePlayers()) {
            if (player.equals(otherPlayer)) continue;

            // If other player has hidden players
            boolean otherPlayerSeesOthers = playerVisibilityMap.getOrDefault(
                    otherPlayer.getUniqueId(), defaultPlayersVisible);

            // updatePlayerVisibilityQuiet only sets what the joining player sees. This loop
            // handles how others see the newcomer, so anyone who chose to hide players doesn't see
            // them.
            if (!otherPlayerSeesOthers) {
                otherPlayer.hidePlayer(this, player);
            }
        }
    }

    @EventHandler
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        String worldName = player.getWorld().getName();

        // Check if this world is in the list of worlds where players should be hidden
        boolean shouldHidePlayers = worldsWithHiddenPlayers.contains(worldName);

        // Set visibility based on world. If world means hiding, set to false, otherwise use default
        playerVisibilityMap.put(player.getUniqueId(), !shouldHidePlayers && defaultPlayersVisible);

        // Make sure we give the item only if feature is enabled
        if (enableItem && player.hasPermission("hideallplayers.use")) {
            giveToggleItem(player);
        }

        // Update which players this player can see
        updatePlayerVisibilityQuiet(player);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only handle right-click events
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        // Check if item feature is enabled
        if (!enableItem) {
            return;
        }

        // Check if player has permission
        if (!player.hasPermission("hideallplayers.use")) {
            return;
        }

        // Check if the item is our toggle item
        if (!isToggleItem(item)) {
            return;
        }

        // Cancel the event to prevent using the item
        event.setCancelled(true);

        // Check cooldown
        if (isOnCooldown(player)) {
            return;
        }

        // Update cooldown
        updateCooldown(player);

        // Toggle player visibility
        togglePlayerVisibility(player);
    }

    /**
     * Checks if a player is on cooldown for the toggle item
     * @param player The player to check
     * @return True if the player is on cooldown, false otherwise
     */
    private boolean isOnCooldown(Player player) {
        // If cooldown is disabled
        if (itemCooldownSeconds <= 0) {
            getLogger().info("Cooldown disabled (itemCooldownSeconds=" + itemCooldownSeconds + ")");
            return false;
        }

        // Admin bypass
        if (player.hasPermission("hideallplayers.bypass")) {
            return false;
        }

        UUID playerId = player.getUniqueId();
        long currentTime = System.currentTimeMillis();

        if (cooldownMap.containsKey(playerId)) {
            long lastUse = cooldownMap.get(playerId);
            // Seconds are truncated by integer division. With item-cooldown 3, a use 2,500 ms
            // after the last one gives 2 seconds passed and reports 1 remaining. At 3,000 ms the
            // toggle is allowed again. A use 900 ms after gives 0 passed and reports 3 remaining.
            long timePassedMillis = currentTime - lastUse;
            long timePassedSeconds = timePassedMillis / 1000;

            getLogger().info(player.getName() + " cooldown check: " + timePassedSeconds + "s passed (need " + itemCooldownSeconds + "s)");

            if (timePassedSeconds < itemCooldownSeconds) {
                long timeRemaining = itemCooldownSeconds - timePassedSeconds;
                String message = config.getString("messages.cooldown-active", "&cPlease wait {time} seconds before using this again!");
                message = message.replace("{time}", String.valueOf(timeRemaining));
                sendMessage(player, message);

                getLogger().info(player.getName() + " BLOCKED by cooldown (" + timeRemaining + "s remaining)");
                return true;
            }
        } else {
            getLogger().info(player.getName() + " not in cooldown map (first use)");
        }

        return false;
    }

    /**
     * Updates a player's cooldown timestamp
     * @param player The player to update
     */
    private void updateCooldown(Player player) {
        // Only update if cooldown is enabled
        if (itemCooldownSeconds > 0) {
            // Nothing is recorded while the cooldown is 0 or less.
            long timestamp = System.currentTimeMillis();
            cooldownMap.put(player.getUniqueId(), timestamp);
        }
    }

    /**
     * Toggles a player's visibility state
     * @param player The player whose visibility is being toggled
     */
    private void togglePlayerVisibility(Player player) {
        // Toggle visibility state
        boolean currentVisibility = playerVisibilityMap.getOrDefault(player.getUniqueId(), defaultPlayersVisible);
        // The map must be updated first, because giveToggleItem and updatePlayerVisibility both
        // read the new state from it.
        playerVisibilityMap.put(player.getUniqueId(), !currentVisibility);

        // Update toggle item if feature is enabled
        if (enableItem) {
            giveToggleItem(player);
        }

        // Update visibility
        updatePlayerVisibility(player);
    }

    /**
     * Gives a player the toggle item based on their current visibility state
     * @param player The player to give the item to
     */
    private void giveToggleItem(Player player) {
        // Get current visibility state
        boolean playersVisible = playerVisibilityMap.getOrDefault(player.getUniqueId(), defaultPlayersVisible);

        // Create item (lime dye if players visible, gray dye if hidden)
        ItemStack toggleItem = new ItemStack(playersVisible ? Material.LIME_DYE : Material.GRAY_DYE);
        // The dye follows the state, but isToggleItem accepts either color, so a stale-colored
        // item still counts as the toggle item.
        ItemMeta meta = toggleItem.getItemMeta();

        if (meta != null) {
            // Set item name and lore from cached config
            meta.setDisplayName(playersVisible ? visibleItemName : hiddenItemName);
            meta.setLore(playersVisible ? visibleItemLore : hiddenItemLore);

            // Hide attributes
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

            // Unbreakable also marks it as the toggle item
            meta.setUnbreakable(true);

            toggleItem.setItemMeta(meta);
        }

        // Check if item movement is disabled (and player has no bypass permission)
        if (!allowItemMovement && !player.hasPermission("hideallplayers.bypass")) {
            // Always place in specific slot
            player.getInventory().setItem(itemSlot, toggleItem);
        } else {
            // Allow movement but replace existing item if present
            int existingItemSlot = findToggleItemSlot(player);
            // Reusing the existing slot keeps repeated calls from join, world change, toggle and
            // reload from adding a second item.
            if (existingItemSlot != -1) {
                player.getInventory().setItem(existingItemSlot, toggleItem);
            } else {
                // If no item exists, place in the first empty slot
                int targetSlot = getFirstEmptySlot(player);
                if (targetSlot == -1) {
                    // When slots 0-35 are all full, this overwrites whatever sits in the
                    // configured slot.
                    targetSlot = itemSlot; // Fallback to configured slot
                }
                player.getInventory().setItem(targetSlot, toggleItem);
            }
        }
    }

    /**
     * Removes the toggle item from a player's inventory
     * @param player The player to remove the item from
     */
    private void removeToggleItem(Player player) {
        // Check all slots
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (isToggleItem(item)) {
                player.getInventory().setItem(i, null);
            }
        }
    }

    /**
     * Finds the slot of a player's toggle item
     * @param player The player to search
     * @return The slot index or -1 if not found
     */
    private int findToggleItemSlot(Player player) {
        // Check all slots for the toggle item
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (isToggleItem(item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks if a player already has a toggle item in their inventory
     * @param player The player to check
     * @return True if the player has a toggle item, false otherwise
     */
    private boolean hasToggleItemInInventory(Player player) {
        for (ItemStack item : player.getInventory().getContents()) {
            if (isToggleItem(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the first empty slot in a player's hotbar or inventory
     * @param player The player to check
     * @return The slot index of an empty slot, or -1 if no empty slot is found
     */
    private int getFirstEmptySlot(Player player) {
        // Check hotbar first (slots 0-8)
        for (int i = 0; i < 9; i++) {
            // Only slots 0-35 are searched, hotbar first. Armor and off-hand slots are never
            // chosen.
            if (player.getInventory().getItem(i) == null ||
                    player.getInventory().getItem(i).getType() == Material.AIR) {
                return i;
            }
        }

        // Then check main inventory (slots 9-35)
        for (int i = 9; i < 36; i++) {
            if (player.getInventory().getItem(i) == null ||
                    player.getInventory().getItem(i).getType() == Material.AIR) {
                return i;
            }
        }

        // No empty slot found
        return -1;
    }

    /**
     * Checks if an item is our toggle item
     * @param item The item to check
     * @return True if the item is a toggle item, false otherwise
     */
    private boolean isToggleItem(ItemStack item) {
        if (item == null || (item.getType() != Material.LIME_DYE && item.getType() != Material.GRAY_DYE)) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) {
            return false;
        }

        // Check if display name matches either visible or hidden item names
        String displayName = meta.getDisplayName();
        // An item counts as the toggle item only if it is a lime or gray dye, has a display name
        // equal to one of the cached names, and is unbreakable. Names are compared with the values
        // from the last config load, so items made under other configured names stop matching
        // after a reload.
        return (displayName.equals(visibleItemName) || displayName.equals(hiddenItemName)) && meta.isUnbreakable();
    }

    /**
     * Updates visibility for a player without sending messages (used on join/world change)
     * @param player The player to update
     */
    private void updatePlayerVisibilityQuiet(Player player) {
        boolean playersVisible = playerVisibilityMap.getOrDefault(player.getUniqueId(), defaultPlayersVisible);
        for (Player otherPlayer : Bukkit.getOnlinePlayers()) {
            if (player.equals(otherPlayer)) continue;

            if (playersVisible) {
                player.showPlayer(this, otherPlayer);
            } else {
                player.hidePlayer(this, otherPlayer);
            }
        }
    }

    /**
     * Updates visibility for a player and sends a message (used when toggled manually)
     * @param player The player to update
     */
    private void updatePlayerVisibility(Player player) {
        boolean playersVisible = playerVisibilityMap.getOrDefault(player.getUniqueId(), defaultPlayersVisible);
        for (Player otherPlayer : Bukkit.getOnlinePlayers()) {
            if (player.equals(otherPlayer)) continue;

            if (playersVisible) {
                player.showPlayer(this, otherPlayer);
            } else {
                player.hidePlayer(this, otherPlayer);
            }
        }

        // Send feedback message from config only when manually toggled
        String message = playersVisible ?
                config.getString("messages.players-shown") :
                config.getString("messages.players-hidden");

        sendMessage(player, message);
    }

    // Event handlers to prevent moving/dropping the item if not allowed

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        // Only handle these events if the item feature is enabled
        if (!enableItem) {
            return;
        }

        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getWhoClicked();

        // Skip if allow movement is enabled
        if (allowItemMovement) {
            return;
        }

        // Skip for players with bypass permission
        if (player.hasPermission("hideallplayers.bypass")) {
            return;
        }

        // The item is protected whether it is in the clicked slot or already on the cursor.
        ItemStack clickedItem = event.getCurrentItem();
        ItemStack cursorItem = event.getCursor();

        // Check if the clicked item is our toggle item
        if (isToggleItem(clickedItem)) {
            event.setCancelled(true);
            return;
        }

        // Check if the cursor item is our toggle item
        if (isToggleItem(cursorItem)) {
            event.setCancelled(true);
            return;
        }

        // Prevent number key swapping with the toggle item
        if (event.getHotbarButton() >= 0) {
            // getHotbarButton is -1 unless a number key was pressed. This stops that key from
            // swapping the toggle item out of its hotbar slot.
            ItemStack hotbarItem = player.getInventory().getItem(event.getHotbarButton());
            if (isToggleItem(hotbarItem)) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryDrag(InventoryDragEvent event) {
        // Only handle these events if the item feature is enabled
        if (!enableItem) {
            return;
        }

        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getWhoClicked();

        // Skip if allow movement is enabled
        if (allowItemMovement) {
            return;
        }

        // Skip for players with bypass permission
        if (player.hasPermission("hideallplayers.bypass")) {
            return;
        }

        // Check if the dragged item is our toggle item
        ItemStack draggedItem = event.getOldCursor();
        // During a drag the stack being spread is the old cursor, not getCursor().
        if (isToggleItem(draggedItem)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        // Only handle these events if the item feature is enabled
        if (!enableItem) {
            return;
        }

        Player player = event.getPlayer();

        // Skip if allow movement is enabled
        if (allowItemMovement) {
            return;
        }

        // Skip for players with bypass permission
        if (player.hasPermission("hideallplayers.bypass")) {
            return;
        }

        // Check if the dropped item is our toggle item
        ItemStack droppedItem = event.getItemDrop().getItemStack();
        if (isToggleItem(droppedItem)) {
            // Cancelling the drop keeps the item in the inventory.
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onBlockPlace(BlockPlaceEvent event) {
        // Skip if feature is disabled
        if (!preventBlockPlaceOnEntity) {
            return;
        }

        Player player = event.getPlayer();
        Location blockLocation = event.getBlock().getLocation();

        // Check for entities at this location
        Collection<Entity> nearbyEntities = blockLocation.getWorld().getNearbyEntities(
                blockLocation.clone().add(0.5, 0.5, 0.5), 0.5, 0.5, 0.5);

        // Only the first entity other than the placer matters. Placement is cancelled and a single
        // message is sent.
        for (Entity entity : nearbyEntities) {
            // Skip if it's the player placing the block
            if (entity.equals(player)) continue;

            // Cancel the block placement
            event.setCancelled(true);

            // Get entity name
            String entityType;
            if (entity instanceof Player) {
                entityType = "a player";
            } else {
                // The enum name becomes lowercase words. For example, ARMOR_STAND becomes "a armor
                // stand", since the article is always "a".
                entityType = entity.getType().toString().toLowerCase().replace("_", " ");
                entityType = "a " + entityType;
            }

            // Prepare message
            String message = config.getString("messages.cannot-place-block-on-entity",
                    "&cYou cannot place a block where {entity} is located!");
            message = message.replace("{entity}", entityType);

            // Send message to player
            sendMessage(player, message);
            return;
        }
    }
}
