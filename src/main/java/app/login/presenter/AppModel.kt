package app.login.presenter

class AppModel {
    var id: Int = 0
        private set
    var parentId: Int? = null
        private set
    var name = ""
        private set
    var visible: Boolean? = true
    var originalParentId: Int? = null
        private set
    var currentParentId: Int? = null
    var title = ""
        private set
    var subtitle = ""

    var sortOrder = 0
        set(_sortOrder) {
            field = _sortOrder
        }

    var expanded: Boolean? = false
    var selected: Boolean? = false
    var enabled: Boolean? = true
    var pinned: Boolean? = false
    var locked: Boolean? = false
    var archived: Boolean? = false
    var favorite: Boolean? = false

    /**
     * Runs the three-argument, then two-argument constructor, then replaces visible and title.
     */
    constructor(id: Int, parentId: Int = -1, name: String, shown: Boolean? = true, title: String = "") : this(id, name, parentId) {
        this.id = id
        this.parentId = parentId
        this.name = name
        this.visible = shown
        this.title = title
    }

    /**
     * Sets parentId after the base constructor, so originalParentId stays -1; for example (5, "a",
     * 3) gives parentId 3, originalParentId -1.
     */
    constructor(id: Int, name: String, parentId: Int?) : this(id, name) {
        this.id = id
        this.parentId = parentId
        this.name = name
    }

    constructor(id: Int, name: String, title: String) : this(id, name) {
        this.title = title
    }

    /**
     * Every other constructor runs this one first, so these defaults apply before callers
     * overwrite fields; parentId is set to -1 before being copied, so originalParentId and
     * currentParentId start at -1.
     */
    constructor(id: Int, name: String) {
        this.id = id
        this.name = name
        this.visible = false
        this.title = ""
        this.subtitle = ""
        this.parentId = -1
        this.originalParentId = parentId
        this.currentParentId = parentId
        this.expanded = false
        this.selected = false
        this.enabled = false
        this.pinned = false
        this.locked = false
        this.archived = false
        this.favorite = false
    }

    /**
     * Equality needs matching id and title; same id with different titles is unequal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as AppModel
        return if (id != that.id) false else title == that.title
    }

    /**
     * Hashing id alone stays consistent with equals, since equal models share an id.
     */
    override fun hashCode(): Int {
        return id
    }
}
