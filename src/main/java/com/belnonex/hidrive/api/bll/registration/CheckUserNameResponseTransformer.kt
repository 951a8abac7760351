/*
 * Converts a raw CheckUsernameResponse into a CheckUsernameEntity the same way the email
 * transformer does. The return code and each error's message and field name go through the
 * NormalizationStrategy, which defaults to NormalizationStrategyImpl.
 */
package com.belnonex.hidrive.api.bll.registration

import com.belnonex.free.bll.check_username.CheckUsernameResponse
import com.belnonex.hidrive.api.bll.registration.CheckUsernameEntity.UsernameError
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl

class CheckUserNameResponseTransformer(
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<CheckUsernameResponse, CheckUsernameEntity> {

  override fun transform(response: CheckUsernameResponse): CheckUsernameEntity =
      CheckUsernameEntity(
          normalizationStrategy.normalize(response.data?.return_code),
          response.data?.errors?.map {
            // A null data block or a null errors list yields an empty list, so callers never
            // receive a null errors collection.
            UsernameError(normalizationStrategy.normalize(it.error_msg),
                          normalizationStrategy.normalize(it.field_name))
          } ?: listOf())
}
