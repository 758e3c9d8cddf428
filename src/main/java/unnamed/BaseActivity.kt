package unnamed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The screens' base: onCreate runs initData, then initView, then initUI, so a screen's data (its
 * presenter, the audio from the intent) is ready before its views are built.
 */
abstract class BaseActivity : AppCompatActivity() {

    open fun initData() {}

    open fun initView() {}

    open fun initUI() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initView()
        initUI()
    }
}
