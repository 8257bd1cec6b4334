/*
 * Builds a three-tab settings screen (general toggles, a searchable, paged list of installed mods,
 * and a paged list of target languages) over the shared TranslatorSettings object. Each init pass
 * adds the tab row, the current tab's widgets and a done button. Any change that alters layout
 * (tab switch, page step, search, bulk action, language pick) first writes a field or setting and
 * then reinitializes the screen. The tab, the page numbers, the search text and the search box
 * therefore outlive each rebuild. Init computes page counts and the visible mod list, which the
 * render pass then reads for its page and empty-list messages.
 */
package com.garretec.client.screen;

import com.garretec.GarreTec;
import com.garretec.config.TranslatorSettings;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

/**
 * Tela de configuração do mod com abas: Geral, Mods e Idiomas.
 */
public class TranslatorConfigScreen extends Screen {

    public enum Tab { GENERAL, MODS, LANGUAGES }

    /** Idiomas comuns oferecidos na lista rápida. */
    private static final List<LanguageOption> LANGUAGES = List.of(
            new LanguageOption("pt", "Português (Brasil)"),
            new LanguageOption("en", "English"),
            new LanguageOption("es", "Español"),
            new LanguageOption("fr", "Français"),
            new LanguageOption("de", "Deutsch"),
            new LanguageOption("it", "Italiano"),
            new LanguageOption("nl", "Nederlands"),
            new LanguageOption("pl", "Polski"),
            new LanguageOption("ru", "Русский"),
            new LanguageOption("uk", "Українська"),
            new LanguageOption("tr", "Türkçe"),
            new LanguageOption("ja", "日本語"),
            new LanguageOption("ko", "한국어"),
            new LanguageOption("zh-CN", "中文 (简体)"),
            new LanguageOption("zh-TW", "中文 (繁體)"),
            new LanguageOption("ar", "العربية"),
            new LanguageOption("hi", "हिन्दी"),
            new LanguageOption("vi", "Tiếng Việt"),
            new LanguageOption("th", "ไทย"),
            new LanguageOption("id", "Bahasa Indonesia"),
            new LanguageOption("sv", "Svenska"),
            new LanguageOption("no", "Norsk"),
            new LanguageOption("da", "Dansk"),
            new LanguageOption("fi", "Suomi"),
            new LanguageOption("cs", "Čeština"),
            new LanguageOption("el", "Ελληνικά"),
            new LanguageOption("ro", "Română"),
            new LanguageOption("hu", "Magyar"),
            new LanguageOption("he", "עברית")
    );

    /**
     * Screen shown again when this one closes.
     */
    private final Screen parent;
    /**
     * Shared settings instance fetched once; every toggle writes straight into it through its
     * setters.
     */
    private final TranslatorSettings settings;
    /**
     * Installed mods minus forge, minecraft and this mod itself, sorted case-insensitively by
     * display name; computed once per screen instance.
     */
    private final List<IModInfo> mods;

    /**
     * Current tab; kept across rebuilds so reinitializing redraws the same tab.
     */
    private Tab tab;
    /**
     * Zero-based page indexes; they survive tab switches and rebuilds and are clamped in init when
     * the page count shrinks.
     */
    private int modPage = 0;
    private int langPage = 0;
    /**
     * Page counts recomputed on every init of their tab and read by the render pass for the "page
     * X of Y" text.
     */
    private int modTotalPages = 1;
    private int langTotalPages = 1;

    /** Filtro de busca por nome ou id do mod (case-insensitive). */
    private String modSearch = "";
    /**
     * Created once and reused across rebuilds so the typed text and the responder survive
     * reinitialization.
     */
    private EditBox modSearchBox;
    /**
     * Mods matching the current search, refreshed in initMods; the bulk buttons and the render
     * messages both read it.
     */
    private List<IModInfo> visibleMods = List.of();

    public TranslatorConfigScreen(Screen parent) {
        // Opens on the general tab by default.
        this(parent, Tab.GENERAL);
    }

    public TranslatorConfigScreen(Screen parent, Tab tab) {
        super(Component.m_237115_("garretec.screen.title"));
        this.parent = parent;
        this.tab = tab;
        this.settings = TranslatorSettings.get();
        // Snapshot of the loaded mods at construction; mods loaded later would not appear until a
        // new screen is built.
        this.mods = ModList.get().getMods().stream()
                .filter(info -> !info.getModId().equals("forge")
                        && !info.getModId().equals("minecraft")
                        && !info.getModId().equals(GarreTec.MOD_ID))
                .sorted(Comparator.comparing(IModInfo::getDisplayName, String.CASE_INSENSITIVE_ORDER))
                .collect(Collectors.toList());
    }

    @Override
    protected void m_7856_() {
        // Horizontal center; every widget is placed at a fixed offset from it, mostly within
        // cx-152..cx+152.
        int cx = this.f_96543_ / 2;
        addTabButtons(cx);
        // Only the active tab's widgets are added, so the other tabs' state is not touched by this
        // pass.
        switch (tab) {
            case GENERAL -> initGeneral(cx);
            case MODS -> initMods(cx);
            case LANGUAGES -> initLanguages(cx);
        }
        // Botão de fechar (comum a todas as abas)
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> this.m_7379_())
                .m_252987_(cx - 100, this.f_96544_ - 28, 200, 20).m_253136_());
    }

    /** Botões de navegação entre as abas (o da aba atual fica desabilitado). */
    private void addTabButtons(int cx) {
        Tab[] tabs = Tab.values();
        int tabWidth = 100;
        int gap = 4;
        // Row width for centering: 3 tabs × 100 + 2 gaps × 4 = 308, so the first button starts at
        // cx - 154.
        int total = tabs.length * tabWidth + (tabs.length - 1) * gap;
        int x = cx - total / 2;
        for (Tab t : tabs) {
            // Each lambda captures its own loop value t, so each button switches to its own tab.
            Button b = Button.m_253074_(tabTitle(t), btn -> switchTab(t))
                    .m_252987_(x, 24, tabWidth, 20)
                    .m_253136_();
            // The current tab's button is inactive, which also marks which tab is shown.
            b.f_93623_ = t != tab;
            this.m_142416_(b);
            x += tabWidth + gap;
        }
    }

    private Component tabTitle(Tab t) {
        return switch (t) {
            case GENERAL -> Component.m_237115_("garretec.screen.tab.general");
            case MODS -> Component.m_237115_("garretec.screen.tab.mods");
            case LANGUAGES -> Component.m_237115_("garretec.screen.tab.languages");
        };
    }

    private void switchTab(Tab t) {
        this.tab = t;
        // Reinitializing rebuilds every widget for the new tab, while page indexes and the search
        // box are reused as fields.
        this.m_232761_(); // reinicializa a tela com a nova aba (preserva páginas)
    }

    /**
     * Six on/off toggles in two columns of 148 px at y 56, 80 and 104; each flips its setting and
     * relabels only its own button, without a rebuild.
     */
    private void initGeneral(int cx) {
        int y = 56;
        this.m_142416_(Button.m_253074_(enabledLabel(), b -> {
            // Negates the current field value, so the setting and the label read afterward stay in
            // step.
            settings.setEnabled(!settings.enabled);
            b.m_93666_(enabledLabel());
        }).m_252987_(cx - 152, y, 148, 20).m_253136_());

        this.m_142416_(Button.m_253074_(iconModeLabel(), b -> {
            settings.setIconMode(!settings.iconMode);
            b.m_93666_(iconModeLabel());
        }).m_252987_(cx + 4, y, 148, 20).m_253136_());

        y += 24;
        this.m_142416_(Button.m_253074_(showOriginalLabel(), b -> {
            settings.setShowOriginal(!settings.showOriginal);
            b.m_93666_(showOriginalLabel());
        }).m_252987_(cx - 152, y, 148, 20).m_253136_());

        this.m_142416_(Button.m_253074_(hudLabel(), b -> {
            settings.setTranslateHud(!settings.translateHud);
            b.m_93666_(hudLabel());
        }).m_252987_(cx + 4, y, 148, 20).m_253136_());

        y += 24;
        this.m_142416_(Button.m_253074_(allModsLabel(), b -> {
            settings.setTranslateAllMods(!settings.translateAllMods);
            b.m_93666_(allModsLabel());
        }).m_252987_(cx - 152, y, 148, 20).m_253136_());

        this.m_142416_(Button.m_253074_(itemTooltipsLabel(), b -> {
            settings.setTranslateItemTooltips(!settings.translateItemTooltips);
            b.m_93666_(itemTooltipsLabel());
        }).m_252987_(cx + 4, y, 148, 20).m_253136_());
    }

    private Component enabledLabel() {
        return Component.m_237110_("garretec.screen.enabled",
                onOff(settings.enabled));
    }

    /** Label do modo lupa. */
    private Component iconModeLabel() {
        return Component.m_237110_("garretec.screen.lupa",
                onOff(settings.iconMode));
    }

    private Component showOriginalLabel() {
        return Component.m_237110_("garretec.screen.show_original",
                onOff(settings.showOriginal));
    }

    private Component hudLabel() {
        return Component.m_237110_("garretec.screen.hud",
                onOff(settings.translateHud));
    }

    private Component allModsLabel() {
        return Component.m_237110_("garretec.screen.all_mods",
                onOff(settings.translateAllMods));
    }

    private Component itemTooltipsLabel() {
        return Component.m_237110_("garretec.screen.item_tooltips",
                onOff(settings.translateItemTooltips));
    }

    /**
     * Shared on/off text for all six toggle labels, filled into each label's translation argument.
     */
    private Component onOff(boolean v) {
        return Component.m_237115_(v ? "garretec.on" : "garretec.off");
    }

    private void initMods(int cx) {
        int y = 56;

        // Caixa de busca de mods (filtra a lista pelo nome ou id).
        if (modSearchBox == null) {
            // Built only on the first visit to the mods tab; width 304 spans both button columns.
            modSearchBox = new EditBox(this.f_96547_, cx - 152, y, 304, 20,
                    Component.m_237115_("garretec.screen.search_hint"));
            // Caps the query at 64 characters.
            modSearchBox.m_94199_(64);
            modSearchBox.m_257771_(Component.m_237115_("garretec.screen.search_hint"));
            modSearchBox.m_94151_(text -> {
                // Comparing the trimmed text means adding or removing only surrounding spaces
                // causes no rebuild.
                String q = text.trim();
                if (!q.equals(modSearch)) {
                    modSearch = q;
                    // A new query restarts at the first page, since the old page may not exist in
                    // the filtered list.
                    modPage = 0;
                    this.m_232761_();
                    // A reconstrução dos widgets perde o foco; devolve-o para poder continuar digitando.
                    this.m_7522_(modSearchBox);
                }
            });
        } else {
            // Preserva o texto ao reconstruir a tela (apenas reposiciona o widget).
            modSearchBox.m_252865_(cx - 152);
            // On later rebuilds only the position is refreshed, so a resized window keeps the box
            // centered with its text intact.
            modSearchBox.m_253211_(y);
        }
        this.m_142416_(modSearchBox);
        y += 24;

        // Must run before the bulk buttons and the paging math below, which both use the filtered
        // list.
        visibleMods = filteredMods();

        // Linha de ações rápidas para a lista atual: "Ativar todas" / "Desativar todas".
        this.m_142416_(Button.m_253074_(Component.m_237115_("garretec.screen.enable_all"), b -> {
            // Allows exactly the listed ids: every mod when the search is empty, otherwise only
            // the matches; then rebuilds so the checkboxes refresh.
            settings.allowAll(visibleMods.stream().map(IModInfo::getModId).collect(Collectors.toList()));
            this.m_232761_();
        }).m_252987_(cx - 152, y, 148, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("garretec.screen.disable_all"), b -> {
            // Without a search the id-less form is used; with a search only the visible ids are
            // passed, leaving hidden mods as they were.
            if (modSearch.isEmpty()) {
                // Sem filtro: desativa todos os mods.
                settings.disallowAll();
            } else {
                // Com filtro: desativa apenas os mods visíveis.
                settings.disallowAll(visibleMods.stream().map(IModInfo::getModId).collect(Collectors.toList()));
            }
            this.m_232761_();
        }).m_252987_(cx + 4, y, 148, 20).m_253136_());
        y += 26;

        // Cabe quantos mods? Calcula com base no espaço até os botões de paginação
        // (eles ficam ancorados na base — o rodapé tem a barra com o botão "Fechar").
        int navY = this.f_96544_ - 54;
        // Rows that fit between the list top and the nav row, never fewer than 3. Example: height
        // 300 gives navY 246, the list starts at y 106, and (246 - 4 - 106) / 22 = 6 rows.
        int rows = Math.max(3, (navY - 4 - y) / 22);
        // Ceiling division with at least one page. Example: 20 mods at 6 rows gives (20 + 5) / 6 =
        // 4 pages; 0 mods still gives 1.
        modTotalPages = Math.max(1, (visibleMods.size() + rows - 1) / rows);
        // Clamps a page left out of range when the window grows or the list shrinks.
        modPage = Math.min(modPage, modTotalPages - 1);

        int start = modPage * rows;
        // The last page may be partial; end never passes the list size.
        int end = Math.min(visibleMods.size(), start + rows);
        for (int i = start; i < end; i++) {
            IModInfo mod = visibleMods.get(i);
            String id = mod.getModId();
            this.m_142416_(Button.m_253074_(modLabel(mod), b -> {
                // The new state is the opposite of current membership in allowedMods, so each
                // click toggles.
                boolean allowed = !settings.allowedMods.contains(id);
                settings.setModAllowed(id, allowed);
                // Relabels in place without a rebuild, so the page and the search focus stay put.
                b.m_93666_(modLabel(mod));
            }).m_252987_(cx - 152, y, 304, 20).m_253136_());
            y += 22;
        }

        // Paginação
        if (modPage > 0) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> {
                modPage--;
                this.m_232761_();
            }).m_252987_(cx - 152, navY, 40, 20).m_253136_());
        }
        if (modPage < modTotalPages - 1) {
            this.m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> {
                modPage++;
                this.m_232761_();
            }).m_252987_(cx + 112, navY, 40, 20).m_253136_());
        }
    }

    private Component modLabel(IModInfo mod) {
        boolean allowed = settings.allowedMods.contains(mod.getModId());
        // Checkbox-style prefix showing whether the mod's id is in allowedMods.
        String marker = allowed ? "[x] " : "[ ] ";
        return Component.m_237113_(marker + mod.getDisplayName());
    }

    /** Mods que batem com a busca (case-insensitive no nome ou no id); todos, se sem busca. */
    private List<IModInfo> filteredMods() {
        // With no query the full list itself is returned, not a copy.
        if (modSearch.isEmpty()) return mods;
        // Query and names are lowercased with the root locale, so matching ignores case the same
        // way in every system language.
        String q = modSearch.toLowerCase(Locale.ROOT);
        return mods.stream()
                .filter(m -> m.getDisplayName().toLowerCase(Locale.ROOT).contains(q)
                        || m.getModId().toLowerCase(Locale.ROOT).contains(q))
                .collect(Collectors.toList());
    }

    private void initLanguages(int cx) {
        int y = 56;

        // Campo para código de idioma personalizado (coluna direita, acima da lista).
        EditBox custom = new EditBox(this.f_96547_, cx + 4, y, 148, 20,
                Component.m_237115_("garretec.screen.custom_language"));
        // Codes are capped at 10 characters.
        custom.m_94199_(10);
        custom.m_94144_(settings.targetLanguage);
        custom.m_94151_(txt -> {
            String v = txt.trim();
            // Writes on every keystroke that leaves non-blank text; typing "zh-TW" sets "z", "zh",
            // "zh-" and so on in turn, while clearing the box keeps the last code.
            if (!v.isEmpty()) settings.setTargetLanguage(v);
        });
        this.m_142416_(custom);
        y += 26;

        // Cabe quantos idiomas? Calcula com base no espaço até os botões de paginação
        // (ancorados na base — o rodapé tem a barra com o botão "Fechar").
        int navY = this.f_96544_ - 54;
        // Same fit rule as the mods tab, but the list starts higher, at y 82. Example: height 300
        // gives (246 - 4 - 82) / 22 = 7 rows, so the 29 languages span (29 + 6) / 7 = 5 pages.
        int rows = Math.max(3, (navY - 4 - y) / 22);
        langTotalPages = Math.max(1, (LANGUAGES.size() + rows - 1) / rows);
        langPage = Math.min(langPage, langTotalPages - 1);

        int start = langPage * rows;
        int end = Math.min(LANGUAGES.size(), start + rows);
        for (int i = start; i < end; i++) {
            LanguageOption lang = LANGUAGES.get(i);
            // Case-insensitive, so a custom "ZH-cn" still marks the zh-CN entry as selected.
            boolean selected = lang.code().equalsIgnoreCase(settings.targetLanguage);
            String marker = selected ? "» " : "";
            Button b = Button.m_253074_(Component.m_237113_(marker + lang.label() + " (" + lang.code() + ")"), btn -> {
                settings.setTargetLanguage(lang.code());
                this.m_232761_();
            }).m_252987_(cx - 152, y, 304, 20).m_253136_();
            // The selected language's button is inactive, since picking it again would change
            // nothing.
            b.f_93623_ = !selected;
            this.m_142416_(b);
            y += 22;
        }

        // Paginação
        if (langPage > 0) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> {
                langPage--;
                this.m_232761_();
            }).m_252987_(cx - 152, navY, 40, 20).m_253136_());
        }
        if (langPage < langTotalPages - 1) {
            this.m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> {
                langPage++;
                this.m_232761_();
            }).m_252987_(cx + 112, navY, 40, 20).m_253136_());
        }
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // Draws the background first, then the widgets, then the title centered at y 10, so the
        // text sits on top.
        this.m_280273_(gg);
        super.m_88315_(gg, mouseX, mouseY, partialTick);
        gg.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);

        // Texto de página, acima do botão "Fechar" (que fica em f_96544_ - 28).
        int navTextY = this.f_96544_ - 48;

        switch (tab) {
            case GENERAL -> {
                // The hint at y 132 falls just below the third toggle row, which ends at y 124.
                if (settings.iconMode) {
                    gg.m_280653_(this.f_96547_,
                            Component.m_237115_("garretec.screen.icon_hint"),
                            this.f_96543_ / 2, 132, 0x7FE57F);
                }
            }
            case MODS -> {
                // Tells apart no mods installed at all, no matches for the query (the query is
                // shown in the message), and the normal page counter.
                if (mods.isEmpty()) {
                    gg.m_280653_(this.f_96547_,
                            Component.m_237115_("garretec.screen.no_mods"),
                            this.f_96543_ / 2, 120, 0xAAAAAA);
                } else if (visibleMods.isEmpty()) {
                    gg.m_280653_(this.f_96547_,
                            Component.m_237110_("garretec.screen.no_results", modSearch),
                            this.f_96543_ / 2, 120, 0xAAAAAA);
                } else {
                    gg.m_280653_(this.f_96547_,
                            Component.m_237110_("garretec.screen.page", modPage + 1, modTotalPages),
                            this.f_96543_ / 2, navTextY, 0xAAAAAA);
                }
            }
            case LANGUAGES -> {
                // Label left-aligned at cx-152, level with the custom-code box in the right
                // column.
                gg.m_280430_(this.f_96547_,
                        Component.m_237115_("garretec.screen.custom_language"),
                        this.f_96543_ / 2 - 152, 62, 0xAAAAAA);
                gg.m_280653_(this.f_96547_,
                        Component.m_237110_("garretec.screen.page", langPage + 1, langTotalPages),
                        this.f_96543_ / 2, navTextY, 0xAAAAAA);
            }
        }
    }

    @Override
    public void m_7379_() {
        // Returns to the screen that opened this one.
        this.f_96541_.m_91152_(this.parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** Idioma disponível na lista rápida. */
    private record LanguageOption(String code, String label) {}
}
