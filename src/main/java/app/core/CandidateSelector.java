/*
 * Picks one candidate's text by narrowing the list in stages: non-negative rank, then tier 1, then
 * kind 0, then the highest priority. Each stage falls back to its own input when it would leave
 * nothing, so a non-empty input never narrows to an empty list. The last survivor holding the
 * largest non-negative weight supplies the result, and "" is returned for an empty list or when
 * every weight is negative.
 */
package app.core;

import com.huawei.appgallery.log.LogAdaptor;

import java.util.ArrayList;
import java.util.List;

public final class CandidateSelector {

    private static List<CandidateItem> filterPrimary(List<CandidateItem> source) {
        List<CandidateItem> filteredList = new ArrayList<>();
        for (CandidateItem item : source) {
            if (item.kind == 0) {
                filteredList.add(item);
            }
        }

        return filteredList.isEmpty() ? source : filteredList;
    }

    private static List<CandidateItem> filterSecondary(List<CandidateItem> source) {
        List<CandidateItem> filteredList = new ArrayList<>();
        for (CandidateItem item : source) {
            if (item.tier == 1) {
                filteredList.add(item);
            }
        }

        return filteredList.isEmpty() ? source : filteredList;
    }

    private static List<CandidateItem> keepHighestPriority(List<CandidateItem> source) {
        List<CandidateItem> filteredList = new ArrayList<>();
        // Starting at 0 means negative priorities never win; if every priority is negative, the
        // result is empty and the source is returned.
        int maxPriority = 0;
        for (CandidateItem item : source) {
            // A higher priority discards everything kept so far; for example, priorities 2, 5, 5
            // keep both items with priority 5.
            if (item.priority > maxPriority) {
                filteredList.clear();
                maxPriority = item.priority;
                filteredList.add(item);
            } else if (item.priority == maxPriority) {
                filteredList.add(item);
            } else {
                if (LogAdaptorChecker.instance.logAdaptorAvailable) {
                    ((LogAdaptor) ServiceVerifyLogger.INSTANCE).i("OptimizationCenter", "condition Low level");
                }
            }
        }

        return filteredList.isEmpty() ? source : filteredList;
    }

    public static String selectBest(List<CandidateItem> candidates) {
        List<CandidateItem> validCandidates = new ArrayList<>();
        for (CandidateItem item : candidates) {
            if (item.rank >= 0) {
                validCandidates.add(item);
            }
        }

        // Unlike the helper filters, this order runs the tier filter before the kind filter, so a
        // kind 0 item is only favoured among tier 1 items when any exist.
        List<CandidateItem> filtered = validCandidates.isEmpty() ? candidates : validCandidates;

        filtered = filterSecondary(filtered);
        filtered = filterPrimary(filtered);
        filtered = keepHighestPriority(filtered);

        String bestText = "";
        int maxWeight = 0;
        if (filtered.size() > 0) {
            for (CandidateItem item : filtered) {
                // Using >= lets later items win ties; for example, weights 3, 7, 7 return the text
                // of the third item.
                if (item.weight >= maxWeight) {
                    maxWeight = item.weight;
                    bestText = item.text;
                }
            }
        }

        return bestText;
    }
}
