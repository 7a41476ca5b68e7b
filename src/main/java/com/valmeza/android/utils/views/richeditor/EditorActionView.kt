/*
 * A formatting toolbar for a RichEditor: it inflates its button layout into itself and makes
 * itself the click listener of each direct child of the action container. A click flips that
 * button's highlight and membership in selectedActionIds, then forwards the action to the editor
 * if one is attached. Decoration reports from the editor go the other way: every button is reset
 * to white, and only the reported styles are highlighted gray again. setUpWithRichEditor must run
 * before clicks can reach the editor.
 */
package com.valmeza.android.utils.views.richeditor

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.res.strings.ColorRes
import app.res.strings.IdRes
import app.res.strings.LayoutRes
import com.valmeza.android.utils.style.RSPStyle
import java.util.HashSet

class EditorActionView : LinearLayout, View.OnClickListener, RichEditor.DecorationChangeListener {

    companion object

    /**
     * Stays null until setUpWithRichEditor is called. Until then, onClick only changes button
     * highlights.
     */
    private var editor: RichEditor? = null
    /**
     * Ids of the buttons currently shown gray. onClick toggles single entries, while
     * onDecorationChange replaces the whole set.
     */
    private val selectedActionIds = HashSet<Int>()

    constructor(context: Context) : super(context) {
        inflateView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateView(context)
        // Throws if this constructor receives null attrs. The attributes are applied after the
        // child buttons are inflated.
        RSPStyle.applyAttributes(context, this, attrs!!)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflateView(context)
        RSPStyle.applyAttributes(context, this, attrs!!)
    }

    private fun inflateView(context: Context) {
        inflate(context, LayoutRes.rfxutils_editor_actions, this)
    }

    /**
     * Maps a clicked view id to one editor command. An id not listed here matches no branch and
     * does nothing. Callers check that editor is non-null first.
     */
    private fun performEditorAction(actionId: Int) {
        when {
            actionId == IdRes.actionUndo -> editor!!.undo()
            actionId == IdRes.actionRedo -> editor!!.redo()
            actionId == IdRes.actionBold -> editor!!.setBold()
            actionId == IdRes.actionItalic -> editor!!.setItalic()
            actionId == IdRes.actionUnderline -> editor!!.setUnderline()
            actionId == IdRes.actionStrikeThrough -> editor!!.setStrikeThrough()
            actionId == IdRes.actionLeftJustify -> editor!!.setAlignLeft()
            actionId == IdRes.actionCenterJustify -> editor!!.setAlignCenter()
            actionId == IdRes.actionRightJustify -> editor!!.setAlignRight()
            actionId == IdRes.actionBullets -> editor!!.setBullets()
            actionId == IdRes.actionNumberBullets -> editor!!.setNumbers()
        }
    }

    /**
     * Example: types [BOLD, ITALIC] turns every container child white, then makes the bold and
     * italic buttons gray, leaving the set as {actionBold, actionItalic}. Reported types without a
     * branch are ignored.
     */
    override fun onDecorationChange(text: String, types: List<RichEditor.Type>) {
        val container: ViewGroup = findViewById(IdRes.actionContainer)
        // Reset everything first so a style that is no longer reported loses its highlight.
        for (i in 0..<container.childCount) {
            container.getChildAt(i).setBackgroundColor(Color.WHITE)
        }

        // Highlight colour from resources, the same gray that onClick uses for a selected button.
        val btnSelColor = ContextCompat.getColor(context, ColorRes.gray)
        // The set is rebuilt from the reported types on every change.
        selectedActionIds.clear()
        if (types.isNotEmpty()) {
            for (type in types) {
                when (type) {
                    RichEditor.Type.BOLD -> {
                        findViewById<View>(IdRes.actionBold).setBackgroundColor(btnSelColor)
                        selectedActionIds.add(IdRes.actionBold)
                    }

                    RichEditor.Type.ITALIC -> {
                        findViewById<View>(IdRes.actionItalic).setBackgroundColor(btnSelColor)
                        selectedActionIds.add(IdRes.actionItalic)
                    }

                    RichEditor.Type.UNDERLINE -> {
                        findViewById<View>(IdRes.actionUnderline).setBackgroundColor(btnSelColor)
                        selectedActionIds.add(IdRes.actionUnderline)
                    }

                    RichEditor.Type.STRIKETHROUGH -> {
                        findViewById<View>(IdRes.actionStrikeThrough).setBackgroundColor(btnSelColor)
                        selectedActionIds.add(IdRes.actionStrikeThrough)
                    }

                    RichEditor.Type.JUSTUFYLEFT -> {
                        findViewById<View>(IdRes.actionLeftJustify).setBackgroundColor(btnSelColor)
                        selectedActionIds.add(IdRes.actionLeftJustify)
                    }

                    RichEditor.Type.JUSTIFYCENTER -> {
                        findViewById<View>(IdRes.actionCenterJustify).setBackgroundColor(btnSelColor)
                        selectedActionIds.add(IdRes.actionCenterJustify)
                    }

                    RichEditor.Type.JUSTIFYRIGHT -> {
                        findViewById<View>(IdRes.actionRightJustify).setBackgroundColor(btnSelColor)
                        selectedActionIds.add(IdRes.actionRightJustify)
                    }

                    RichEditor.Type.UNORDEREDLIST -> {
                        findViewById<View>(IdRes.actionBullets).setBackgroundColor(btnSelColor)
                        selectedActionIds.add(IdRes.actionBullets)
                    }

                    RichEditor.Type.ORDEREDLIST -> {
                        findViewById<View>(IdRes.actionNumberBullets).setBackgroundColor(btnSelColor)
                        selectedActionIds.add(IdRes.actionNumberBullets)
                    }

                    else -> {

                    }
                }
            }
        } else {
            selectedActionIds.clear()
        }
    }

    /**
     * The highlight is toggled locally before the editor runs the action, so the next decoration
     * report from the editor can overwrite it.
     */
    override fun onClick(v: View) {
        val actionId = v.id
        // Undo and redo keep their current background and never enter selectedActionIds.
        if (IdRes.actionUndo == actionId || IdRes.actionRedo == actionId) {
            // do nothing as theses buttons have no states.
        } else if (this.selectedActionIds.contains(actionId)) {
            this.selectedActionIds.remove(actionId)
            v.setBackgroundColor(ContextCompat.getColor(context, ColorRes.white))
        } else {
            this.selectedActionIds.add(actionId)
            v.setBackgroundColor(ContextCompat.getColor(context, ColorRes.gray))
        }

        // Without an attached editor the click changes only the highlight.
        if (editor != null) {
            performEditorAction(actionId)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val container: ViewGroup = findViewById(IdRes.actionContainer)
        // Only direct children of actionContainer get this listener, so a button nested deeper
        // would never reach onClick.
        for (i in 0..<container.getChildCount()) {
            container.getChildAt(i).setOnClickListener(this)
        }
    }

    /**
     * Registers this view for the editor's decoration changes so the button highlights follow the
     * editor's current formatting.
     */
    fun setUpWithRichEditor(richEditor: RichEditor) {
        editor = richEditor
        editor!!.setOnDecorationChangeListener(this)
    }
}
