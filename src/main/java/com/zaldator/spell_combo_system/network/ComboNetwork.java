/*
 * Defines the mod's network channel with four client-to-server requests (open the editor, cast the
 * selected combo, select a combo, rename a combo) and one server-to-client SyncData carrying the
 * player's combo data and the server settings. Each server handler reads the sender on the network
 * thread, does its work on the main thread through enqueueWork, then marks the packet handled.
 * Changes are stored with PlayerComboData.set and followed by sync, which also runs on login,
 * respawn and dimension change. The client keeps the last synced values in static fields read
 * through clientData and clientSettings.
 */
package com.zaldator.spell_combo_system.network;

import com.zaldator.spell_combo_system.SpellComboSystem;
import com.zaldator.spell_combo_system.casting.ComboCastController;
import com.zaldator.spell_combo_system.config.ComboConfig;
import com.zaldator.spell_combo_system.data.PlayerComboData;
import com.zaldator.spell_combo_system.data.SpellCombo;
import com.zaldator.spell_combo_system.menu.ComboEditorMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ComboNetwork {
   private static final String PROTOCOL = "9";
   /**
    * Client and server must both report PROTOCOL or the connection is refused. Bump it whenever
    * any message layout changes.
    */
   private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(SpellComboSystem.id("main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);
   /**
    * Client-side copy of the player's data; it starts empty and is replaced whole by each SyncData
    * rather than edited here.
    */
   private static PlayerComboData clientData = new PlayerComboData();
   /**
    * Stays null until the first SyncData arrives, so clientSettings falls back to the local config
    * until then.
    */
   private static ComboConfig.Settings clientSettings;
   /**
    * Ids are handed out in registration order, so both sides must register the same messages in
    * the same order; inserting one in the middle of register shifts every later id.
    */
   private static int packetId;

   private ComboNetwork() {
   }

   /**
    * Must run once before any send; with packetId starting at zero, OpenEditor gets id 0,
    * CastSelected 1, SelectCombo 2, RenameCombo 3 and SyncData 4.
    */
   public static void register() {
      CHANNEL.registerMessage(packetId++, OpenEditor.class, OpenEditor::encode, OpenEditor::decode, OpenEditor::handle);
      CHANNEL.registerMessage(packetId++, CastSelected.class, CastSelected::encode, CastSelected::decode, CastSelected::handle);
      CHANNEL.registerMessage(packetId++, SelectCombo.class, SelectCombo::encode, SelectCombo::decode, SelectCombo::handle);
      CHANNEL.registerMessage(packetId++, RenameCombo.class, RenameCombo::encode, RenameCombo::decode, RenameCombo::handle);
      CHANNEL.registerMessage(packetId++, SyncData.class, SyncData::encode, SyncData::decode, SyncData::handle);
   }

   public static void openEditor() {
      CHANNEL.sendToServer(new OpenEditor());
   }

   public static void castSelected() {
      CHANNEL.sendToServer(new CastSelected());
   }

   public static void select(int index) {
      CHANNEL.sendToServer(new SelectCombo(index));
   }

   public static void rename(int combo, String name) {
      CHANNEL.sendToServer(new RenameCombo(combo, name));
   }

   public static PlayerComboData clientData() {
      return clientData;
   }

   public static ComboConfig.Settings clientSettings() {
      return clientSettings == null ? ComboConfig.settings() : clientSettings;
   }

   /**
    * Reads the stored data, stores it back, and sends it with the server's current settings to
    * this player only, so the client copy matches the server after each change.
    */
   public static void sync(ServerPlayer player) {
      PlayerComboData data = PlayerComboData.get(player);
      data.setSelected(data.selected());
      PlayerComboData.set(player, data);
      CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncData(data, ComboConfig.settings()));
   }

   /**
    * Login, respawn and dimension change each resend the data; the instanceof check limits this to
    * server-side players.
    */
   @SubscribeEvent
   public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         sync(player);
      }
   }

   @SubscribeEvent
   public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         sync(player);
      }
   }

   @SubscribeEvent
   public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         sync(player);
      }
   }

   public record OpenEditor() {
      /**
       * No payload; receiving the message is the whole request.
       */
      private static void encode(OpenEditor message, FriendlyByteBuf buffer) {
      }

      private static OpenEditor decode(FriendlyByteBuf buffer) {
         return new OpenEditor();
      }

      private static void handle(OpenEditor message, Supplier<NetworkEvent.Context> context) {
         // The sender is read outside the queued task and may be null, so the task checks it
         // before use.
         ServerPlayer player = context.get().getSender();
         context.get().enqueueWork(() -> {
            // No editor opens while a cast is active for this player.
            if (player == null || ComboCastController.isActive(player)) {
               return;
            }
            PlayerComboData data = PlayerComboData.get(player);
            // Captured once so the server menu and the extra data sent to the client name the same
            // combo.
            int selected = data.selected();
            // The last argument writes extra data that the menu factory registered in ModMenus
            // receives when the client builds its copy of the menu.
            NetworkHooks.openScreen(player, new SimpleMenuProvider((id, inventory, ignored) -> new ComboEditorMenu(id, inventory, selected), Component.m_237115_("screen.spell_combo_system.editor")), buffer -> buffer.m_130130_(selected));
         });
         context.get().setPacketHandled(true);
      }
   }

   public record CastSelected() {
      private static void encode(CastSelected message, FriendlyByteBuf buffer) {
      }

      private static CastSelected decode(FriendlyByteBuf buffer) {
         return new CastSelected();
      }

      private static void handle(CastSelected message, Supplier<NetworkEvent.Context> context) {
         ServerPlayer player = context.get().getSender();
         context.get().enqueueWork(() -> {
            // No other check here; whether a cast may start is left to ComboCastController.start.
            if (player != null) {
               ComboCastController.start(player);
            }
         });
         context.get().setPacketHandled(true);
      }
   }

   public record SelectCombo(int index) {
      private static void encode(SelectCombo message, FriendlyByteBuf buffer) {
         // encode writes one int and decode reads one back, so the two must keep the same form.
         buffer.m_130130_(message.index);
      }

      private static SelectCombo decode(FriendlyByteBuf buffer) {
         return new SelectCombo(buffer.m_130242_());
      }

      private static void handle(SelectCombo message, Supplier<NetworkEvent.Context> context) {
         ServerPlayer player = context.get().getSender();
         context.get().enqueueWork(() -> {
            // Drops indexes outside the server's current limit without reply: with maxCombos 4,
            // indexes 0 to 3 pass while 4 and -1 are ignored.
            if (player == null || message.index < 0 || message.index >= ComboConfig.settings().maxCombos()) {
               return;
            }
            PlayerComboData data = PlayerComboData.get(player);
            data.setSelected(message.index);
            PlayerComboData.set(player, data);
            // Echoes the new selection back so the client copy updates.
            sync(player);
         });
         context.get().setPacketHandled(true);
      }
   }

   public record RenameCombo(int combo, String name) {
      private static void encode(RenameCombo message, FriendlyByteBuf buffer) {
         buffer.m_130130_(message.combo);
         // The limit must match the one in decode, or valid names fail to read.
         buffer.m_130072_(message.name, SpellCombo.MAX_NAME_LENGTH);
      }

      private static RenameCombo decode(FriendlyByteBuf buffer) {
         // Fields are read in the order encode writes them: combo index first, then the name.
         return new RenameCombo(buffer.m_130242_(), buffer.m_130136_(SpellCombo.MAX_NAME_LENGTH));
      }

      private static void handle(RenameCombo message, Supplier<NetworkEvent.Context> context) {
         ServerPlayer player = context.get().getSender();
         context.get().enqueueWork(() -> {
            if (player == null) {
               return;
            }
            // Only rename the combo that is currently open in the player's editor
            if (!(player.f_36096_ instanceof ComboEditorMenu menu)) {
               return;
            }
            // This equality check also bounds the index, since any combo number other than the
            // open one is dropped before data.combo is called.
            if (menu.currentCombo() != message.combo) {
               return;
            }
            PlayerComboData data = PlayerComboData.get(player);
            data.combo(message.combo).setName(message.name);
            PlayerComboData.set(player, data);
            // Store first, then sync, so the client receives the renamed combo.
            sync(player);
         });
         context.get().setPacketHandled(true);
      }
   }

   public record SyncData(PlayerComboData data, ComboConfig.Settings settings) {
      private static void encode(SyncData message, FriendlyByteBuf buffer) {
         // Data is written before settings and decode reads them in that same order.
         message.data.encode(buffer);
         message.settings.encode(buffer);
      }

      private static SyncData decode(FriendlyByteBuf buffer) {
         return new SyncData(PlayerComboData.decode(buffer), ComboConfig.Settings.decode(buffer));
      }

      /**
       * Runs on the client with no sender; the queued task replaces both static fields together on
       * the main thread, so main-thread readers never see new data paired with old settings.
       */
      private static void handle(SyncData message, Supplier<NetworkEvent.Context> context) {
         context.get().enqueueWork(() -> {
            clientData = message.data;
            clientSettings = message.settings;
         });
         context.get().setPacketHandled(true);
      }
   }
}
