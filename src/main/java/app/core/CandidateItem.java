package app.core;

/**
 * One candidate for {@link CandidateSelector}: its text and the values the choice rests on.
 */
public final class CandidateItem {
    public String text;

    public int rank;

    public int tier;

    public int kind;

    public int priority;

    public int weight;
}
