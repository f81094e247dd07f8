// Stand-in for Minecraft's Component (net.minecraft.network.chat).
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, null, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, null, args);
    }

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(null, text, null);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    /** Translated plain text of this component and its siblings. */
    String getString();

    MutableComponent m_6881_();

    /**
     * Only plain text here, unlike Minecraft, where the visual order text keeps each part's style.
     */
    default FormattedCharSequence m_7532_() {
        return FormattedCharSequence.of(getString());
    }
}
