/*
 * Turns a raw CheckEmailResponse into a CheckEmailEntity by passing each nullable value through a
 * NormalizationStrategy, NormalizationStrategyImpl by default, so the entity receives non-null
 * values. If data or its errors list is missing, errors becomes an empty list instead of null.
 */
package com.belnonex.hidrive.api.bll.registration

import com.belnonex.free.bll.check_email.CheckEmailResponse
import com.belnonex.hidrive.api.bll.registration.CheckEmailEntity.EmailError
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl

class CheckEmailResponseTransformer(
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<CheckEmailResponse, CheckEmailEntity> {

  override fun transform(response: CheckEmailResponse): CheckEmailEntity =
      CheckEmailEntity(
          normalizationStrategy.normalize(response.data?.return_code),
          response.data?.errors?.map {
            // Each raw error's message and field name are normalized separately.
            EmailError(normalizationStrategy.normalize(it.error_msg),
                       normalizationStrategy.normalize(it.field_name))
          } ?: emptyList())
}
