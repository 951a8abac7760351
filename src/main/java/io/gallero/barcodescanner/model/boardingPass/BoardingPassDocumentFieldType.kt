package io.gallero.barcodescanner.model.boardingPass

/**
 * Fields of a boarding pass leg. The recognizer names the kind; none is told apart in this app.
 */
enum class BoardingPassDocumentFieldType {
    Unknown
}
