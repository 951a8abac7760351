/*
 * Maps a raw user response into the User model, passing every field through a normalization
 * strategy. The home value goes through normalizeUrl and all other fields go through normalize.
 * The strategy defaults to NormalizationStrategyImpl but can be swapped through the constructor.
 */
package com.belnonex.hidrive.core.api.bll.user

import com.belnonex.hidrive.api.bll.user.UserResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.User

class UserResponseTransformer(
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<UserResponse, User> {

    override fun transform(response: UserResponse): User {
        // with makes the strategy the receiver, so normalize and normalizeUrl below resolve to its
        // methods.
        return with(normalizationStrategy) {
            // Response names differ from the model: home becomes homeDirectory, descr becomes
            // description, and is_admin and is_owner become isAdmin and isOwner.
            User(
                alias = normalize(response.alias),
                homeDirectory = normalizeUrl(response.home),
                email = normalize(response.email),
                description = normalize(response.descr),
                isAdmin = normalize(response.is_admin),
                isOwner = normalize(response.is_owner),
                account = normalize(response.account)
            )
        }
    }

}
