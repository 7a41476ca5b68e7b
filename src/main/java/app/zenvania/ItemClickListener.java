package app.zenvania;

/** Tap on a row of the store work form; id is the tapped view's id (R.id.infoView for the info icon). */
public interface ItemClickListener {
    void onItemClick(int id);
}
