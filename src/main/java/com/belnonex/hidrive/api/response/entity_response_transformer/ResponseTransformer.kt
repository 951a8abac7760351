package com.belnonex.hidrive.api.response.entity_response_transformer

/**
 * Turns a response the server sent into the entity the app works with.
 */
interface ResponseTransformer<Response, Entity> {
    fun transform(response: Response): Entity
}
