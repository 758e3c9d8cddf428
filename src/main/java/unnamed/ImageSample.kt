/*
 * Renders an editable form for an image's properties and shows those properties as a JSON preview.
 * Five remembered states hold the modifier panel's flag, a modifier map, the source URL, the
 * content description and the content scale. Text fields and the modifier control write to these
 * states through small extension setters. On each recomposition the current values go to
 * buildImageProps, and the resulting map is encoded by a json instance only when the map changes.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Composable
public fun ImageSample(modifier: Modifier = Modifier) {
	val modifierCollapsedState = remember { mutableStateOf(false) }
	val modifierMapState = remember { mutableStateOf<Map<String, Any>>(emptyMap()) }
	val sourceUrlState = remember { mutableStateOf("https://picsum.photos/300/200") }
	val contentDescriptionState = remember { mutableStateOf("Sample image") }
	val contentScaleState = remember { mutableStateOf("Fit") }
	// This map is rebuilt on every recomposition. With the default strings and an empty modifier
	// map it holds four entries (type, src, contentDescription and contentScale), and the modifier
	// key is absent.
	val outputMap = buildImageProps(
		modifierMapState.getMapState(),
		sourceUrlState.getSourceUrlState(),
		contentDescriptionState.getContentDescriptionState(),
		contentScaleState.getContentScaleState()
	)
	// Keyed on outputMap, which compares by contents, so a rebuilt but equal map reuses the
	// earlier string instead of encoding again.
	val codePreview = remember(outputMap) {
		json.encodeToString(outputMap)
	}
	Column(
		modifier = modifier
			.fillMaxWidth()
			.padding(16.dp)
			.verticalScroll(rememberScrollState()),
		verticalArrangement = Arrangement.spacedBy(8.dp),
		horizontalAlignment = Alignment.Start
	) {
		// The state holds the inverse of collapsed, so its initial false shows the panel
		// collapsed. The callback's value is inverted again on the way back, so the collapsed
		// value then matches what the control reported.
		CollapsableControl(
			title = "Modifier",
			collapsed = !modifierCollapsedState.getBooleanState(),
			onCollapsedChanged = { modifierCollapsedState.toggleBooleanState(it) }
		) { modifierSection(modifierMapState) }


		LabeledTextField(
			label = "Source URL",
			value = sourceUrlState.getStringState(),
			onValueChange = { sourceUrlState.setSourceUrl(it) }
		)

		LabeledTextField(
			label = "Content Description",
			value = contentDescriptionState.getStringState(),
			onValueChange = { contentDescriptionState.setContentDescription(it) }
		)

		LabeledTextField(
			label = "Content Scale",
			value = contentScaleState.getStringState(),
			onValueChange = { contentScaleState.setContentScale(it) }
		)

		Divider(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp))

		JsonPreview(codePreview, Modifier.fillMaxWidth())
	}
}

internal fun MutableState<String>.getStringState() = value

internal fun MutableState<Boolean>.getBooleanState() = value

internal fun MutableState<Boolean>.setBooleanState(value: Boolean) = run { this.value = value }

internal fun MutableState<Map<String, Any>>.getMapState() = value

internal fun MutableState<Map<String, Any>>.setMapState(value: Map<String, Any>) = run { this.value = value }

/**
 * Stores the negation of the argument rather than of the current value, so the result depends only
 * on what the caller passes.
 */
internal fun MutableState<Boolean>.toggleBooleanState(value: Boolean) = setBooleanState(!value)

@Composable
internal fun modifierSection(state: MutableState<Map<String, Any>>) {
	ModifierControl(
		onModifierUpdated = { state.setModifierMap(it) }
	)
}
/**
 * Replaces the whole map with the one the control reports; existing entries are not merged.
 */
internal fun MutableState<Map<String, Any>>.setModifierMap(it: Map<String, Any>) = run { value = it }

internal fun MutableState<String>.setSourceUrl(it: String) = run { value = it }

internal fun MutableState<String>.setContentDescription(it: String) = run { value = it }

internal fun MutableState<String>.setContentScale(it: String) = run { value = it }

internal fun MutableState<String>.setSourceUrlState(value: String) = run { this.value = value }

internal fun MutableState<String>.getSourceUrlState() = value

internal fun MutableState<String>.getContentDescriptionState() = value

internal fun MutableState<String>.setContentDescriptionState(value: String) = run { this.value = value }

internal fun MutableState<String>.getContentScaleState() = value

internal fun MutableState<String>.setContentScaleState(value: String) = run { this.value = value }

// Builds the property map of an Image node; empty values are left out.
internal fun buildImageProps(modifierMap: Map<String, Any>,
                            src: String,
                            contentDescription: String,
                            contentScale: String): Map<String, Any> {
	return buildMap {
		// This key is written unconditionally, so the result always has at least one entry.
		put("type", "Image")
		if (modifierMap.isNotEmpty()) put("modifier", modifierMap)
		if (src.isNotEmpty()) put("src", src)
		if (contentDescription.isNotEmpty()) put("contentDescription", contentDescription)
		// The scale is stored as typed free text, for example "Crop", with no check against known
		// scale names.
		if (contentScale.isNotEmpty()) put("contentScale", contentScale)
	}
}
