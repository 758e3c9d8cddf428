/*
 * Shows a browsable catalogue of sample Compose UI pieces and switches to a full-screen view of
 * whichever sample is tapped. createComponentGroups supplies named groups of samples, and
 * ComponentCatalogue lists each group as an expandable card. Tapping a sample row passes that
 * sample's composable lambda, unchanged, up through onSelect to the onSampleClick callback.
 * ComponentCatalogueScreen keeps the chosen lambda and its title in remembered state. It shows the
 * list while the lambda is null, and otherwise shows the sample under a top bar whose back button
 * clears both values.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welterex.audioeditor.R
import kotlin.collections.listOf

@Composable
fun ComponentGroupItem(
    group: ComponentGroup,
    onSelect: (@Composable () -> Unit) -> Unit
) {
    // Held with remember inside a lazy list item, so the open or closed state lasts only while
    // this card stays in composition; every card starts collapsed.
    val expanded = remember { mutableStateOf(false) }
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = 4.dp
    ) {
        Column {
            // Group header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Toggles on each tap of the header; the arrow text and the sample rows
                        // below both read this value, so they update together.
                        expanded.value = !expanded.value
                    }
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = group.name,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = if (expanded.value) "▲" else "▼",
                    fontSize = 16.sp
                )
            }

            // Group items
            if (expanded.value) {
                // A group with an empty samples list still expands, but shows a dimmed placeholder
                // at 60% alpha instead of rows.
                if (group.samples.isEmpty()) {
                    Text(
                        text = "No samples available",
                        modifier = Modifier.padding(16.dp),
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f)
                    )
                } else {
                    group.samples.forEach { sample ->
                        ComponentItemRow(
                            sample = sample,
                            onSelect = onSelect
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun ComponentItemRow(
    sample: ComponentSample,
    onSelect: (@Composable () -> Unit) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Hands over the sample's lambda itself rather than its name, so the receiver must
                // invoke it to draw the sample.
                onSelect(sample.content)
            }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = sample.name,
            modifier = Modifier.padding(start = 16.dp),
            fontSize = 16.sp
        )
    }
}

@Composable
fun ComponentCatalogue(
    onSampleClick: (@Composable () -> Unit) -> Unit = {},
) {
    // Built once per composition of the catalogue. Going to a sample removes the catalogue from
    // composition, so the groups are built again on return.
    val groups = remember { createComponentGroups() }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item {
            Text(
                text = "Jetpack Compose by Google",
                fontSize = 24.sp,
                modifier = Modifier.padding(bottom = 16.dp)
            )
        }

        // No key is given, so the list identifies items by position; reordering the groups would
        // pair the remembered expanded state with a different card.
        items(groups) { group ->
            ComponentGroupItem(
                group = group,
                onSelect = onSampleClick
            )
        }
    }
}


@Composable
fun ComponentCatalogueScreen() {
    // A null value means the catalogue is showing; a non-null value is the sample drawn below the
    // top bar.
    val selectedSample = remember { mutableStateOf<(@Composable () -> Unit)?>(null) }
    // Set together with selectedSample in the click handler and cleared together by the back
    // button; null falls back to "Component" in the title.
    val selectedTitle = remember { mutableStateOf<String?>(null) }

    // Show selected sample in a separate screen
    if (selectedSample.value != null) {
        Column(modifier = Modifier.fillMaxSize()) {
            TopAppBar(
                title = {
                    Text(text = selectedTitle.value ?: "Component")
                },
                navigationIcon = {
                    IconButton(onClick = {
                        selectedSample.value = null
                        selectedTitle.value = null
                    }) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                }
            )
            // The safe call reads the state again instead of relying on the null check above.
            selectedSample.value?.invoke()
        }
    } else {
        // The callback stores the lambda first and then looks up its title by searching a freshly
        // built group list.
        ComponentCatalogue(
            onSampleClick = { content ->
                selectedSample.value = content
                // Find the title from the sample
                val groups = createComponentGroups()
                val allSamples = groups.flatMap { it.samples }
                val foundSample = allSamples.find { it.content === content }
                selectedTitle.value = foundSample?.name ?: "Component"
            }
        )
    }
}

/**
 * Returns five groups. The first four wrap inline calls in each ComponentSample; the last uses
 * stored lambdas from ComponentCatalogueComposables. "Button", "Row", "Spacer", "Image" and "Text"
 * each appear in two groups.
 */
fun createComponentGroups(): List<ComponentGroup> {
    return listOf(
        ComponentGroup(
            name = "Layouts",
            samples = listOf(
                ComponentSample("Column") {
                    ColumnSample()
                },
                ComponentSample("Row") {
                    RowSample()
                },
                ComponentSample("Box") {
                    SampleBox()
                },
                ComponentSample("Spacer") {
                    SpacerSample()
                }
            )
        ),
        ComponentGroup(
            name = "Images",
            samples = listOf(
                ComponentSample("Image") {
                    Image(
                        painter = painterResource(id = R.drawable.ic_launcher_foreground),
                        contentDescription = "Sample Image",
                        modifier = Modifier.size(100.dp),
                        contentScale = ContentScale.Fit
                    )
                }
            )
        ),
        ComponentGroup(
            name = "Text",
            samples = listOf(
                ComponentSample("Text") {
                    Text(
                        text = "Sample Text",
                        fontSize = 16.sp
                    )
                }
            )
        ),
        ComponentGroup(
            name = "Buttons",
            samples = listOf(
                ComponentSample("Button") {
                    Button(onClick = { /* Sample click */ }) {
                        Text("Click Me")
                    }
                }
            )
        ),
        // The property editors, each showing its component's JSON as it is edited.
        ComponentGroup(
            name = "Editors",
            samples = with(ComponentCatalogueComposables) {
                // Each lambda here is a stored property of ComponentCatalogueComposables, so
                // rebuilding the groups yields the same instances. That lets the title lookup's
                // reference match find these samples, whose names also appear in other groups.
                listOf(
                    ComponentSample("Button", item1Lambda),
                    ComponentSample("Row", item2Lambda),
                    ComponentSample("Text Field", item3Lambda),
                    ComponentSample("Spacer", item4Lambda),
                    ComponentSample("Image", item5Lambda),
                    ComponentSample("Text", item6Lambda),
                    ComponentSample("Extra", item7Lambda)
                )
            }
        )
    )
}
