package unnamed

import android.content.Context

/**
 * Loads a string array resource, leaving out null entries.
 */
fun loadStringArray(context: Context, resourceId: Int): Array<String> {
    val typedArray = context.resources.obtainTypedArray(resourceId)
    val result = mutableListOf<String?>()
    
    for (i in 0 until typedArray.length()) {
        result.add(typedArray.getString(i))
    }
    
    // The TypedArray must not be used after recycle.
    typedArray.recycle()
    // Null entries are dropped, so the result can be shorter than the resource array.
    return result.filterNotNull().toTypedArray()
}
