// Stand-in for DivKit's engine configuration (div-core): the engine itself is not rebuilt, so the
// configuration holds nothing; a builder gives a fresh one on each call.
package com.yandex.div.core

class DivKitConfiguration private constructor() {
    class Builder {
        fun build(): DivKitConfiguration = DivKitConfiguration()
    }
}
