/*
 * Returns the stored walk with the given model's row id as LiveData from the walk DAO, for
 * observers to watch.
 */
package app.teldalio.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.valmeza.android.components.data.DataFactory
import com.valmeza.android.storepulse.data.entities.WalkModel

class WalkViewModel : ViewModel() {
    fun loadWalk(model: WalkModel): LiveData<WalkModel> {
		return DataFactory.getInstance().walkDao().findLiveByRowId(model.rowId)
	}
}
