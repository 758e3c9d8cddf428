/*
 * Shows a modal dialog with two editable names, pre-filled from the two given names, and reports
 * both back through onOk once they pass validation. Each initial name is sanitized, cut to 70
 * characters and given a "_1" or "_2" suffix. The edited texts live in Compose state, and a local
 * validation function rewrites that state on every keystroke and once after the first composition.
 * That function keeps an enable flag, an error text for each field and a color resource id for
 * each field. When the flag is set, the OK box passes sanitizeName's cleaned, trimmed forms of
 * both texts to onOk and then calls onDismiss.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import com.welterex.audioeditor.R

/**
 * onOk receives the cleaned names, not the raw field text. onDismiss is called for the cancel
 * text, for the dialog's own dismiss request, and right after a successful onOk.
 */
@Composable
fun TwoNameDialogCompose(
    initialName1: String,
    initialName2: String,
    onDismiss: () -> Unit,
    onOk: (String, String) -> Unit
) {
    // The context is captured during composition so that validateAndSubmit, which runs later from
    // callbacks and the effect, can still resolve error strings with getString.
    val context = LocalContext.current

    // 提前确定初始名称（去除禁止字符，截断长度，并拼接后缀）
    val firstName = remember(initialName1) {
        // Sanitizing happens before the cut, so only legal characters count toward the 70 limit.
        // With the two-character suffix, a default name is at most 72 characters, under the 80
        // limit checked later. For example, "audio" becomes "audio_1" here and "audio_2" below, so
        // two equal inputs still start as distinct names.
        sanitizeName(initialName1)
            .let { if (it.length > 70) it.substring(0, 70) else it }
            .plus("_1")
    }
    val secondName = remember(initialName2) {
        sanitizeName(initialName2)
            .let { if (it.length > 70) it.substring(0, 70) else it }
            .plus("_2")
    }

    // 状态管理
    var firstNameState by remember { mutableStateOf(firstName) }
    // These states are remembered without a key, so they start from firstName and secondName only
    // on first composition and then keep the user's edits across recompositions.
    var secondNameState by remember { mutableStateOf(secondName) }
    // Starts false, so OK clicks are ignored until the effect below has validated the initial
    // names at least once.
    var okEnable by remember { mutableStateOf(false) }
    var errorPrompt1 by remember { mutableStateOf("") }
    var errorPrompt2 by remember { mutableStateOf("") }
    // nameValid1 and nameValid2 hold color resource ids: R.color.v by default and R.color.l0 for a
    // field that failed the last check.
    var nameValid1 by remember { mutableIntStateOf(R.color.v) }
    var nameValid2 by remember { mutableIntStateOf(R.color.v) }

    // 验证逻辑
    fun validateAndSubmit(name1: String, name2: String) {
        // Validation uses the same trim-then-sanitize form that OK sends, so a name made only of
        // illegal characters or spaces counts as empty. The function only updates state; the
        // actual submit happens in the OK box's click handler.
        val trimmed1 = sanitizeName(name1.trim())
        val trimmed2 = sanitizeName(name2.trim())
        // Each call first clears both prompts and both colors, so only errors from the current
        // check stay visible.
        errorPrompt1 = ""
        errorPrompt2 = ""
        nameValid1 = R.color.v
        nameValid2 = R.color.v

        // Branches are tested in order and only the first match applies, so at most one problem is
        // reported at a time, and a problem in the first name hides any in the second. For
        // example, with an empty first name and a 90-character second name, only errorPrompt1 is
        // set.
        when {
            trimmed1.isEmpty() -> {
                nameValid1 = R.color.l0
                errorPrompt1 = context.getString(R.string.D1)
                okEnable = false
            }
            trimmed1.length > 80 -> {
                nameValid1 = R.color.l0
                errorPrompt1 = context.getString(R.string.D1)
                okEnable = false
            }
            trimmed2.isEmpty() -> {
                nameValid2 = R.color.l0
                errorPrompt2 = context.getString(R.string.D1)
                okEnable = false
            }
            trimmed2.length > 80 -> {
                nameValid2 = R.color.l0
                errorPrompt2 = context.getString(R.string.D1)
                okEnable = false
            }
            // The comparison ignores case, so "Song_1" and "song_1" are rejected. Both fields get
            // R.color.l0, but only errorPrompt2 shows the R.string.E1 text.
            trimmed1.equals(trimmed2, ignoreCase = true) -> {
                nameValid1 = R.color.l0
                nameValid2 = R.color.l0
                errorPrompt2 = context.getString(R.string.E1)
                okEnable = false
            }
            else -> {
                // Only this branch sets the flag to true; every failing branch clears it.
                okEnable = true
            }
        }
    }

    // 名称变化时重新验证
    LaunchedEffect(firstNameState, secondNameState) {
        // Keyed on both texts, the effect runs once after the first composition, which is what
        // first enables OK for valid defaults. It runs again whenever either text changes,
        // repeating the check already done in onValueChange with the same result.
        validateAndSubmit(firstNameState, secondNameState)
    }

    // 对话框窗口
    Dialog(
        onDismissRequest = onDismiss
    ) {
        // 使用固定宽度
        Surface(
            modifier = Modifier
                .width(320.dp)  // 固定宽度
                .wrapContentHeight(),
            shape = MaterialTheme.shapes.small,
            color = Color.Transparent
        ) {
            // The Surface is transparent, so this Box's background supplies the dialog's visible
            // color.
            Box(
                modifier = Modifier
                    .background(colorResource(id = R.color.i))
                    .padding(horizontal = 0.dp, vertical = 0.dp)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // 对话框标题
                    Text(
                        text = stringResource(id = R.string.C1),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 25.dp),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        color = colorResource(id = R.color.L0)
                    )

                    // 第一个名称输入框
                    Text(
                        text = stringResource(id = R.string.r2),
                        fontSize = 14.sp,
                        color = colorResource(id = R.color.u),
                        modifier = Modifier.padding(bottom = 6.dp)
                    )
                    // Each edit is stored and then checked against the current value of the other
                    // field, so changing one name can clear or raise the duplicate error shown
                    // under the second field.
                    TextField(
                        value = firstNameState,
                        onValueChange = {
                            firstNameState = it
                            validateAndSubmit(it, secondNameState)
                        },
                        modifier = Modifier
                            .fillMaxWidth(),
                        textStyle = TextStyle(fontSize = 17.sp),
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            cursorColor = Color.White,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        ),
                    )
                    // The prompt Text is added only while a message is set, so the layout grows
                    // under the field when an error appears.
                    if (errorPrompt1.isNotEmpty()) {
                        Text(
                            text = errorPrompt1,
                            fontSize = 14.sp,
                            color = colorResource(id = R.color.l0),
                            modifier = Modifier.padding(top = 10.dp)
                        )
                    }

                    Spacer(modifier = Modifier.height(10.dp))

                    // 第二个名称输入框
                    Text(
                        text = stringResource(id = R.string.s2),
                        fontSize = 14.sp,
                        color = colorResource(id = R.color.u),
                        modifier = Modifier.padding(bottom = 6.dp)
                    )
                    // Mirrors the first field: the new text is checked together with the current
                    // first name.
                    TextField(
                        value = secondNameState,
                        onValueChange = {
                            secondNameState = it
                            validateAndSubmit(firstNameState, it)
                        },
                        modifier = Modifier
                            .fillMaxWidth(),
                        textStyle = TextStyle(fontSize = 17.sp),
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            cursorColor = Color.White,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        ),
                    )
                    if (errorPrompt2.isNotEmpty()) {
                        Text(
                            text = errorPrompt2,
                            fontSize = 14.sp,
                            color = colorResource(id = R.color.l0),
                            modifier = Modifier.padding(top = 10.dp)
                        )
                    }

                    Spacer(modifier = Modifier.height(20.dp))

                    // 按钮区域
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.End
                    ) {
                        // 取消按钮
                        Text(
                            text = stringResource(id = R.string.O),
                            fontSize = 17.sp,
                            color = colorResource(id = R.color.L0),
                            modifier = Modifier
                                .clickable(onClick = onDismiss)
                                .padding(horizontal = 15.dp)
                        )

                        // 确定按钮（自定义渐变背景，通过 Box 模拟 Button 样式）
                        Box(
                            modifier = Modifier
                                .width(100.dp)
                                .height(40.dp)
                                .padding(start = 15.dp, end = 20.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(
                                    brush = Brush.horizontalGradient(
                                        colors = listOf(
                                            colorResource(id = R.color.M),
                                            colorResource(id = R.color.L)
                                        )
                                    )
                                )
                                .clickable {
                                    // When the flag is false, the click is ignored and the dialog
                                    // stays open.
                                    if (okEnable) {
                                        // The values are recomputed from the current texts with
                                        // the same trim and sanitizeName steps used in validation,
                                        // so the caller gets exactly the names that were checked.
                                        onOk(
                                            sanitizeName(firstNameState.trim()),
                                            sanitizeName(secondNameState.trim())
                                        )
                                        // onDismiss runs only after onOk has returned.
                                        onDismiss()
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // Padding comes before clip and background in the modifier chain, so
                            // the rounded gradient fills only the inner 65 by 40 dp of the 100 by
                            // 40 dp box (100 − 15 − 20), and this label is centered within that
                            // inset area.
                            Text(
                                text = stringResource(id = R.string.T),
                                fontSize = 17.sp,
                                color = colorResource(id = R.color.L0)
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(15.dp))
                }
            }
        }
    }
}

/**
 * 过滤非法文件名字符，并去除首尾空白
 */
fun sanitizeName(input: String): String {
    // Blank input, including an empty string, returns at once, so whitespace-only names come back
    // empty.
    if (input.isBlank()) return ""
    // The class matches NUL, forward and back slashes, square brackets, colon, asterisk, question
    // mark, double quote, angle brackets and the vertical bar; the + lets one match remove a whole
    // run of them.
    val illegal = Regex("[\\x00/\\\\\\[\\]:*?\"<>|]+")
    // Trimming after removal also drops spaces that the removal left at the ends: " a:b?.wav "
    // gives "ab.wav", and ": x" gives "x".
    return illegal.replace(input, "").trim()
}

@Preview(showBackground = true)
@Composable
fun TwoNameDialogComposePreview() {
    AudioEditorAppTheme {
        // Both initial names are "audio", which the suffixes turn into "audio_1" and "audio_2", so
        // the previewed dialog passes validation and enables OK once the effect runs.
        TwoNameDialogCompose(
            initialName1 = "audio",
            initialName2 = "audio",
            onDismiss = {},
            onOk = { _, _ -> }
        )
    }
}
