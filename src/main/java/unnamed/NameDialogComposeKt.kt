/*
 * Shows a modal dialog for entering a name, validating it on every change and handing a sanitized
 * result to onOk. Four remembered state holders (text, validity flag, error message and underline
 * colour resource id) are shared between the composable and validateName. Apart from their
 * creation, validateName and the OK click are the only places that write the last three. Each edit
 * stores the text and reruns validateName, and the LaunchedEffect also validates the starting
 * text. The OK click sanitizes again and calls onOk only when the flag is set and the result is
 * not blank, while Cancel and outside dismissal both call onDismiss.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

@Composable
fun NameDialogCompose(
    initialName: String,
    onDismiss: () -> Unit,
    onOk: (String) -> Unit
) {
    val context = LocalContext.current
    // The starting text is cut to its first 100 characters, but typing is not capped; longer text
    // is flagged by validateName instead. With no key, remember keeps this value even if a
    // different initialName arrives while the dialog stays composed.
    val nameText = remember { mutableStateOf(initialName.take(100)) }
    // Starts false, so OK does nothing until the LaunchedEffect has validated the initial text.
    val isNameValid = remember { mutableStateOf(false) }
    val errorText = remember { mutableStateOf("") }
    // Holds a color resource id rather than a Color; it is resolved with colorResource each time
    // the underline is drawn.
    val underlineColorRes = remember { mutableIntStateOf(R.color.name_line_default) }
    
    // 验证名称
    LaunchedEffect(nameText.value) {
        // Runs on first composition, validating the initial text, and again whenever
        // nameText.value changes.
        validateName(context, underlineColorRes, errorText, isNameValid, nameText.value)
    }
    
    // Tapping outside or pressing back goes to onDismiss; the OK path never calls onDismiss, so
    // closing the dialog after onOk is left to the caller.
    Dialog(
        onDismissRequest = onDismiss
    ) {
        // The Surface itself is transparent; its shape bounds the dialog_background colour drawn
        // by the inner Box.
        Surface(
            modifier = Modifier
                .width(320.dp)
                .wrapContentHeight(),
            shape = MaterialTheme.shapes.small,
            color = Color.Transparent
        ) {
            Box(
                modifier = Modifier
                    .background(colorResource(R.color.dialog_background))
                    .padding(horizontal = 0.dp, vertical = 0.dp)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp)
                ) {
                    // 标题
                    Text(
                        text = stringResource(R.string.name_dialog_title),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = 16.sp,
                        color = colorResource(R.color.text_primary)
                    )
                    
                    Spacer(modifier = Modifier.height(16.dp))
                    
                    // 输入框
                    TextField(
                        value = nameText.value,
                        onValueChange = { newText ->
                            nameText.value = newText
                            validateName(context, underlineColorRes, errorText, isNameValid, newText)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = LocalTextStyle.current.copy(fontSize = 16.sp),
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            focusedContainerColor = Color.Transparent,
                            cursorColor = Color.White,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        )
                    )
                    
                    // This 0.6 dp line under the field is the validation indicator. Its tint
                    // follows underlineColorRes.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(0.6.dp)
                            .background(colorResource(underlineColorRes.intValue))
                    )
                    
                    // 错误信息
                    if (errorText.value.isNotEmpty()) {
                        // Appears only while errorText is non-empty, so the dialog grows by this
                        // line when validation fails and shrinks again once it passes.
                        Text(
                            text = errorText.value,
                            fontSize = 14.sp,
                            color = colorResource(R.color.error),
                            modifier = Modifier.padding(top = 10.dp)
                        )
                    }
                    
                    // In the row below, Cancel takes all width left over by the 96 dp OK box, and
                    // its tap area includes the 80 dp start padding because clickable is applied
                    // before padding.
                    Spacer(modifier = Modifier.height(20.dp))
                    
                    // 按钮
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 取消按钮
                        Text(
                            text = stringResource(R.string.cancel),
                            fontSize = 17.sp,
                            color = colorResource(R.color.text_primary),
                            modifier = Modifier
                                .weight(1f)
                                .clickable(onClick = onDismiss)
                                .padding(start = 80.dp)
                        )
                        
                        // OK 按钮
                        Box(
                            modifier = Modifier
                                .width(96.dp)
                                .height(40.dp)
                                .padding(end = 20.dp)
                                .clip(RoundedCornerShape(8))
                                .background(
                                    Brush.horizontalGradient(
                                        listOf(
                                            colorResource(R.color.gradient_start),
                                            colorResource(R.color.gradient_end)
                                        )
                                    )
                                )
                                .clickable {
                                    // Clicks are ignored while the last validation failed. The 20
                                    // dp end padding comes before clip, background and clickable,
                                    // so the gradient and tap area are 76 by 40 dp, with corners
                                    // of 8 percent, about 3.2 dp.
                                    if (isNameValid.value) {
                                        // Sanitizes again instead of reusing the field text, so
                                        // onOk receives the sanitized form rather than what was
                                        // typed.
                                        val trimmedName = sanitizeName(nameText.value)
                                        // validateName rejects only a length of 0, so a sanitized
                                        // name made only of spaces passes it; isBlank catches that
                                        // case here.
                                        if (trimmedName.isBlank()) {
                                            // The underline turns the error colour here, as
                                            // validateName does for an empty name.
                                            underlineColorRes.intValue = R.color.error
                                            errorText.value = context.getString(R.string.name_empty_error)
                                            // Clearing the flag makes further OK clicks no-ops
                                            // until the next edit revalidates.
                                            isNameValid.value = false
                                        } else {
                                            // Only a valid, non-blank sanitized name reaches the
                                            // caller.
                                            onOk(trimmedName)
                                        }
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.ok),
                                fontSize = 17.sp,
                                color = colorResource(R.color.text_primary),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Every path sets all three state holders together, so the underline colour, message and flag
 * never disagree after a call. The checks run on the sanitized name: empty first, then too long,
 * otherwise valid.
 */
fun validateName(
    context: Context,
    underlineColorRes: MutableIntState,
    errorText: MutableState<String>,
    isNameValid: MutableState<Boolean>,
    name: String
) {
    val trimmedName = sanitizeName(name)
    // Example: if sanitizing leaves nothing, the underline turns to the error colour, the
    // empty-name message shows and OK is disabled.
    if (trimmedName.length == 0) {
        underlineColorRes.intValue = R.color.error
        errorText.value = context.getString(R.string.name_empty_error)
        isNameValid.value = false
        return
    }
    // The limit is inclusive: a sanitized name of 100 characters passes and one of 101 fails.
    if (trimmedName.length > 100) {
        underlineColorRes.intValue = R.color.error
        errorText.value = "File name should be less than 100 characters"
        isNameValid.value = false
        return
    }
    // Success resets the underline to the valid colour and clears the message, which also removes
    // the error Text from the dialog.
    underlineColorRes.intValue = R.color.name_line_valid
    errorText.value = ""
    isNameValid.value = true
}
