/*
 * Registers a client-side Brigadier command tree rooted at garretec whose subcommands open the
 * settings screen, flip boolean options, set the target language and edit the allowed-mod set held
 * by the shared TranslatorSettings instance. Each handler fetches that instance through
 * TranslatorSettings.get() and changes it through methods that write the settings file. It then
 * reports the result through feedback, which passes the message's plain string to
 * TranslationService.markOutput before handing the message to the command source. Every handler
 * returns 1 as the command result.
 */
package com.garretec.command;

import com.garretec.GarreTec;
import com.garretec.client.screen.TranslatorConfigScreen;
import com.garretec.config.TranslatorSettings;
import com.garretec.translation.TranslationService;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.forgespi.language.IModInfo;

@Mod.EventBusSubscriber(modid = GarreTec.MOD_ID, value = Dist.CLIENT)
public class TranslatorClientCommand {

    /**
     * Subscribed with Dist.CLIENT, so the tree is registered through the client command event. The
     * language, allow and disallow branches each take exactly one word argument. The allow and
     * disallow lambdas share setAllowed and differ only in the flag that selects adding or
     * removing.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("garretec")
            .then(Commands.m_82127_("gui")
                .executes(TranslatorClientCommand::openGui))
            .then(Commands.m_82127_("toggle")
                .executes(TranslatorClientCommand::toggle))
            .then(Commands.m_82127_("language")
                .then(Commands.m_82129_("code", StringArgumentType.word())
                    .executes(TranslatorClientCommand::setLanguage)))
            .then(Commands.m_82127_("allow")
                .then(Commands.m_82129_("modid", StringArgumentType.word())
                    .executes(ctx -> setAllowed(ctx, true))))
            .then(Commands.m_82127_("disallow")
                .then(Commands.m_82129_("modid", StringArgumentType.word())
                    .executes(ctx -> setAllowed(ctx, false))))
            .then(Commands.m_82127_("list")
                .executes(TranslatorClientCommand::list))
            .then(Commands.m_82127_("showoriginal")
                .executes(TranslatorClientCommand::toggleShowOriginal))
            .then(Commands.m_82127_("hud")
                .executes(TranslatorClientCommand::toggleHud))
            .then(Commands.m_82127_("iconmode")
                .executes(TranslatorClientCommand::toggleIconMode))
            .then(Commands.m_82127_("itemtooltips")
                .executes(TranslatorClientCommand::toggleItemTooltips))
            .then(Commands.m_82127_("allmods")
                .executes(TranslatorClientCommand::toggleAllMods))
            .then(Commands.m_82127_("allowall")
                .executes(TranslatorClientCommand::allowAll))
            .then(Commands.m_82127_("disallowall")
                .executes(TranslatorClientCommand::disallowAll)));
    }

    /**
     * Flips showOriginal and then reads the field again after the setter, so the on/off key in the
     * message reflects the new value. The setter writes the file on every call. toggleHud,
     * toggleIconMode, toggleItemTooltips, toggleAllMods and toggle follow the same pattern.
     */
    private static int toggleShowOriginal(CommandContext<CommandSourceStack> ctx) {
        TranslatorSettings s = TranslatorSettings.get();
        s.setShowOriginal(!s.showOriginal);
        feedback(ctx, Component.m_237110_("garretec.command.show_original",
            Component.m_237115_(s.showOriginal ? "garretec.on" : "garretec.off")));
        return 1;
    }

    private static int toggleHud(CommandContext<CommandSourceStack> ctx) {
        TranslatorSettings s = TranslatorSettings.get();
        s.setTranslateHud(!s.translateHud);
        feedback(ctx, Component.m_237110_("garretec.command.hud",
            Component.m_237115_(s.translateHud ? "garretec.on" : "garretec.off")));
        return 1;
    }

    /**
     * The screen is built and opened inside a task submitted to the client's execute rather than
     * directly in the command callback. null is passed as the screen's constructor argument.
     */
    private static int openGui(CommandContext<CommandSourceStack> ctx) {
        Minecraft.m_91087_().execute(() ->
            Minecraft.m_91087_().m_91152_(new TranslatorConfigScreen(null)));
        return 1;
    }

    private static int toggleIconMode(CommandContext<CommandSourceStack> ctx) {
        TranslatorSettings s = TranslatorSettings.get();
        s.setIconMode(!s.iconMode);
        feedback(ctx, Component.m_237110_("garretec.command.icon_mode",
            Component.m_237115_(s.iconMode ? "garretec.on" : "garretec.off")));
        return 1;
    }

    private static int toggleItemTooltips(CommandContext<CommandSourceStack> ctx) {
        TranslatorSettings s = TranslatorSettings.get();
        s.setTranslateItemTooltips(!s.translateItemTooltips);
        feedback(ctx, Component.m_237110_("garretec.command.item_tooltips",
            Component.m_237115_(s.translateItemTooltips ? "garretec.on" : "garretec.off")));
        return 1;
    }

    private static int toggleAllMods(CommandContext<CommandSourceStack> ctx) {
        TranslatorSettings s = TranslatorSettings.get();
        s.setTranslateAllMods(!s.translateAllMods);
        feedback(ctx, Component.m_237110_("garretec.command.all_mods",
            Component.m_237115_(s.translateAllMods ? "garretec.on" : "garretec.off")));
        return 1;
    }

    /**
     * Collects the id of every loaded mod except forge, minecraft and this mod's own id, then
     * merges them into the existing set. Ids already stored, including ones for mods not loaded
     * now, stay. The file is written only if at least one id was new. For example, with loaded
     * mods forge, minecraft, garretec and a and b, and a already stored, only b is added.
     */
    private static int allowAll(CommandContext<CommandSourceStack> ctx) {
        TranslatorSettings s = TranslatorSettings.get();
        s.allowAll(ModList.get().getMods().stream()
            .map(info -> info.getModId())
            .filter(id -> !id.equals("forge") && !id.equals("minecraft") && !id.equals(GarreTec.MOD_ID))
            .toList());
        feedback(ctx, Component.m_237115_("garretec.command.allow_all"));
        return 1;
    }

    /**
     * Empties the whole allowed set, so ids of mods that are not loaded are dropped as well. The
     * confirmation is sent even when the set was already empty.
     */
    private static int disallowAll(CommandContext<CommandSourceStack> ctx) {
        TranslatorSettings.get().disallowAll();
        feedback(ctx, Component.m_237115_("garretec.command.disallow_all"));
        return 1;
    }

    private static int toggle(CommandContext<CommandSourceStack> ctx) {
        TranslatorSettings s = TranslatorSettings.get();
        s.setEnabled(!s.enabled);
        feedback(ctx, Component.m_237110_("garretec.command.toggle",
            Component.m_237115_(s.enabled ? "garretec.on" : "garretec.off")));
        return 1;
    }

    /**
     * The word is stored exactly as typed, without any check against known language codes, and it
     * replaces the saved target language at once.
     */
    private static int setLanguage(CommandContext<CommandSourceStack> ctx) {
        String code = StringArgumentType.getString(ctx, "code");
        TranslatorSettings.get().setTargetLanguage(code);
        feedback(ctx, Component.m_237110_("garretec.command.language", code));
        return 1;
    }

    /**
     * The id is not checked against loaded mods. Feedback is sent whether or not the set changed.
     * Allowing an id that is already present, or disallowing one that is absent, leaves the file
     * untouched.
     */
    private static int setAllowed(CommandContext<CommandSourceStack> ctx, boolean allowed) {
        String modId = StringArgumentType.getString(ctx, "modid");
        TranslatorSettings.get().setModAllowed(modId, allowed);
        feedback(ctx, Component.m_237110_(
            allowed ? "garretec.command.allow" : "garretec.command.disallow", modId));
        return 1;
    }

    /**
     * Prints a header and then one line per loaded mod, skipping the same three ids that allowAll
     * skips. The on/off state comes straight from allowedMods and ignores enabled and
     * translateAllMods. So while translateAllMods is on, a mod shown as off is still translated
     * according to isModAllowed.
     */
    private static int list(CommandContext<CommandSourceStack> ctx) {
        TranslatorSettings s = TranslatorSettings.get();
        CommandSourceStack src = ctx.getSource();
        Component header = Component.m_237115_("garretec.command.list_header");
        TranslationService.markOutput(header.getString());
        src.m_288197_(() -> header, false);
        for (IModInfo mod : ModList.get().getMods()) {
            String id = mod.getModId();
            if (id.equals("forge") || id.equals("minecraft") || id.equals(GarreTec.MOD_ID)) continue;
            boolean allowed = s.allowedMods.contains(id);
            Component stateText = allowed
                ? Component.m_237115_("garretec.on").m_130940_(ChatFormatting.GREEN)
                : Component.m_237115_("garretec.off").m_130940_(ChatFormatting.RED);
            // The id and display name are joined into plain text, and the coloured state component
            // is appended. For example, id examplemod with display name Example Mod gives " -
            // examplemod (Example Mod): " followed by green on or red off.
            Component line = Component.m_237113_(" - " + id + " (" + mod.getDisplayName() + "): ").m_7220_(stateText);
            TranslationService.markOutput(line.getString());
            src.m_288197_(() -> line, false);
        }
        return 1;
    }

    /**
     * Takes the message's plain string once for markOutput and then hands that same component to
     * the source. false is the second argument for every message sent here.
     */
    private static void feedback(CommandContext<CommandSourceStack> ctx, Component message) {
        TranslationService.markOutput(message.getString());
        ctx.getSource().m_288197_(() -> message, false);
    }
}
