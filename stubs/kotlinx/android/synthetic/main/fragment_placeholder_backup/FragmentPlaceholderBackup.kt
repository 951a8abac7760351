// Stands in for what the Kotlin Android Extensions plugin (kotlinx.android.synthetic, dropped in
// Kotlin 2) generated for the layout fragment_placeholder_backup: the views of that layout as
// properties of the Fragment that shows it, looked up by their ids in the fragment's view (null
// while the fragment has no view).
package kotlinx.android.synthetic.main.fragment_placeholder_backup

import androidx.fragment.app.Fragment
import com.belnonex.hidrive.R
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderView

val Fragment.bpvPlaceholderView: BackupPlaceholderView?
    get() = view?.findViewById(R.id.bpvPlaceholderView)
