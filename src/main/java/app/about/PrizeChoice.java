package app.about;

/**
 * One default-prize option on DefaultPrizePage: what set_default_prize is sent with, and the
 * toast texts for its outcome. Type 1 is a love (FAQ) item, type 2 a tip item of a rating group.
 */
public class PrizeChoice {
    public int type = 0;
    public long id = 0;
    public long groupId = 0;
    public long itemId = 0;
    public String successText = "";
    public String failText = "";
}
