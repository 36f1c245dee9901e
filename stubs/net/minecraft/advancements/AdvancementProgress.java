// Stand-in for Minecraft's AdvancementProgress: which criteria of an advancement are done; it is
// done when every criterion is.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();

    public AdvancementProgress(Advancement advancement) {
        // Here every criterion is required; Minecraft's requirement groups let any one member meet
        // a requirement.
        for (String c : advancement.getCriteria()) criteria.put(c, false);
    }

    /** isDone */
    public boolean m_8193_() { return !criteria.isEmpty() && !criteria.containsValue(false); }

    /** grantProgress: false when the criterion is unknown or already done */
    public boolean m_8196_(String criterion) {
        if (!Boolean.FALSE.equals(criteria.get(criterion))) return false;
        criteria.put(criterion, true);
        return true;
    }

    /** getRemainingCriteria */
    public Iterable<String> m_8219_() {
        List<String> out = new ArrayList<>();
        criteria.forEach((k, v) -> { if (!v) out.add(k); });
        return out;
    }
}
