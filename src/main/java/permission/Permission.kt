package permission

/**
 * 具体权限对象
 */
data class Permission(
    val name: String,
    private var granted: Boolean,
    val shouldShowRequestPermission: Boolean
) {
    fun isGranted(): Boolean {
        return this.granted
    }

    /**
     * granted is a constructor property, so changing it also changes equals and hashCode.
     */
    fun setGranted(granted: Boolean) {
        this.granted = granted
    }

    override fun toString(): String {
        return "Permission(name=$name, granted=$granted, shouldShowRequestPermission=$shouldShowRequestPermission)"
    }
}
